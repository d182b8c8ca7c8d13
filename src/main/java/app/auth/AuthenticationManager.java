/*
 * Process-wide singleton that wraps the authentication client: it configures the client once,
 * starts its sign-in UI and reacts to its callbacks. On success it copies the identity's HTTP
 * cookie into the app's persistent cookie jar, posts an AuthSuccessEvent on the main-thread bus,
 * and records the user id and contract type for analytics. The identity is not cached here: every
 * check asks the client again, for the session identity first and then the last stored one.
 * Sign-out clears cookies and posts a logout event, and it is also triggered by bus events for a
 * logout request and for a SIM being added, changed or removed.
 */
package app.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesType;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.evdalor.EvdaLorApp;

import app.speedtest.http.cookie.CookieManager;
import app.speedtest.http.cookie.PersistentCookieJar;
import app.analytics.AbstractAnalytics;
import app.analytics.firebase.AnalyticsManager;
import app.auth.identity.AuthenticationState;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AuthLogoutEvent;
import e.a.e.h.event.model.AuthSuccessEvent;
import e.a.e.h.event.model.DefaultLogoutEvent;
import e.a.e.h.event.model.NsruLogoutEvent;
import e.a.e.h.event.model.SimAbsentEvent;
import e.a.e.h.event.model.SimAddedEvent;
import e.a.e.h.event.model.SimChangedEvent;
import com.squareup.otto.Subscribe;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Cookie;

/**
 * Acts as three listeners: the constructor registers it for analytics and TF feature traces, and
 * signIn passes it as the sign-in listener.
 */
public class AuthenticationManager extends AbstractAnalytics
                                   implements ClientAuthenticationApiListener,
                                              ClientAuthenticationApiAnalyticsListener, ClientAuthenticationApiTFFeaturesListener {

    /**
     * Null until the first getInstance call creates it.
     */
    public static AuthenticationManager instance;

    public boolean signedIn = false;
    /** Set when the session has expired; EvdaLorBaseActivity then shows its dialog once. */
    public boolean sessionExpired;

    /**
     * Assigned before any configuration call, so a configuration exception swallowed below leaves
     * it set but not fully configured.
     */
    public ClientAuthenticationApi client;

    /**
     * Needs EvdaLorApp.instance to exist already, because the client is built from its application
     * context.
     */
    public AuthenticationManager() {
        try {
            client = new ClientAuthenticationApiImplTwoScreen(EvdaLorApp.instance.getApplicationContext());
            ClientAuthenticationApiConfiguration configuration = client.createAuthenticationConfiguration();
            configuration.setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_FR);
            configuration.setCountryHeader("33");
            configuration.setServiceId("YOUR_SERVICE_ID");
            // ise2 and usc are read back later with getRawWassupValue, for the analytics user id
            // and for isSpecialUser.
            configuration.addExtraAuthenticationParameter("wvd");
            configuration.addExtraAuthenticationParameter("id_tracking");
            configuration.addExtraAuthenticationParameter("ise2");
            configuration.addExtraAuthenticationParameter("usc");
            client.setAuthenticationConfiguration(configuration);

            // Client analytics events then arrive in authenticationEventDidOccur and TF feature
            // traces in traceTFFeatures.
            client.setAnalyticsListener(this);
            client.setTFFeaturesListener(this);
        } catch (ClientAuthenticationApiException e) {
            // Configuration errors are ignored
        }

        // Registration happens even if configuration failed, so the @Subscribe handlers below
        // always receive bus events.
        MainThreadBus.getInstance().register(this);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance; the identity lookup
     * after creation loads the stored identity early and its result is discarded.
     */
    public synchronized static AuthenticationManager getInstance() {
        if (instance == null) {
            instance = new AuthenticationManager();

            // Loads the stored identity right away
            instance.getCurrentIdentity();
        }

        return instance;
    }

    @Override
    public void OnAuthenticationError(String s) {
        // The error text s is not used; only the analytics user id is cleared.
        AnalyticsManager.getInstance().userUid = "";
    }

    @Override
    public void OnAuthenticationSuccess(String s) {
        CookieManager cookieManager = CookieManager.getInstance(EvdaLorApp.instance);
        HttpCookie identityCookie = null;
        // With no identity, or when the client throws, identityCookie stays null and
        // storeCookieWassup does nothing.
        try {
            identityCookie = this.getCurrentIdentity() != null
                    ? client.getHttpCookieOfIdentity(this.getCurrentIdentity())
                    : null;
        } catch (ClientAuthenticationApiException ignored) { }

        storeCookieWassup(cookieManager.jar, identityCookie);

        MainThreadBus.getInstance().post(new AuthSuccessEvent());

        AuthenticationState authstate = getSdkIdentity();
        String entryId = "";
        if (authstate != null) {
            // The analytics user id becomes the raw ise2 value of the identity; when
            // getSdkIdentity returns null the previous uid is left unchanged.
            entryId = authstate.identity != null ? authstate.identity.getRawWassupValue("ise2") : "";

            AnalyticsManager.getInstance().userUid = entryId;
        }


        //Log type de contrat
        AuthenticationState identityState = getSdkIdentity();
        Bundle bndl = new Bundle();

        // Maps the identity type to a short contract label, e.g. type "merged" logs type_contrat =
        // "I+M". "nativeConvergent" and any type not listed keep "undefined". Nothing is logged
        // without an identity.
        String entry = "undefined";

        if(identityState != null){
            switch (identityState.identity.getType()){
                case "internet" :
                    entry = "I";
                    break;
                case "mobile" :
                    entry = "M";
                    break;
                case "merged" :
                    entry = "I+M";
                    break;
                case "nativeConvergent" :
                    entry = "undefined";
                    break;
                case "ndtrc" :
                    entry = "F";
                    break;
                case "nsru" :
                    entry  = "Prospect";
                    break;
            }

            bndl.putString("type_contrat", entry);
            AnalyticsManager.getInstance().logSelectContent("type_contrat", bndl);
        }
    }

    /**
     * Converts the java.net cookie into an OkHttp Cookie and appends it to the cookies already
     * persisted. The full list is then written to both the in-memory store and persistence, so
     * existing cookies are kept. A null cookie is ignored.
     */
    private void storeCookieWassup(PersistentCookieJar cookieJar, HttpCookie wassup) {

        // create a Cookie object
        if (wassup != null) {
            Cookie.Builder builder = new Cookie.Builder();
            String domain = wassup.getDomain();
            // An empty domain falls back to a fixed default. A leading dot is dropped, e.g.
            // ".host.test" becomes "host.test", because the OkHttp builder expects a bare host
            // name.
            if (TextUtils.isEmpty(domain)){
                domain = "operator.example";
            } else if (domain.startsWith(".") && domain.length() >= 1) {
                domain = domain.substring(1);
            }
            long maxAgeInSeconds = wassup.getMaxAge();
            // Example: a max-age of 3600 gives an expiry 3 600 000 ms after now.
            long expiresAtMillis = maxAgeInSeconds * 1000L + new Date().getTime();

            List<Cookie> cookieList = cookieJar.persistence.loadCookies();
            builder.name(wassup.getName()).value(wassup.getValue()).domain(domain);
            // A negative max-age means none was given, so no expiry is set.
            if (maxAgeInSeconds >= 0) {
                builder.expiresAt(expiresAtMillis);
            }
            Cookie cookie = builder.build();

            cookieList.add(cookie);
            cookieJar.cookieStore.saveAll(cookieList);
            cookieJar.persistence.saveCookies(cookieList);
        }
    }



    @Override
    public void authenticationEventDidOccur(String eventName, final Bundle bundle) {
        // Forwards the client's events to Firebase as they are, unless the name is on the
        // analytics manager's exclusion list; a null name is dropped.
        if (eventName != null) {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            if (!analyticsManager.isExcluded(eventName)) {
                analyticsManager.firebaseAnalytics.logEvent(eventName, bundle);
            }
        }
    }

    /**
     * Builds a new AuthenticationState on every call, or returns null when there is no identity;
     * each call asks the client for the identity twice.
     */
    public AuthenticationState getSdkIdentity() {
        if (getCurrentIdentity() == null)
            return null;
        return new AuthenticationState(getCurrentIdentity());
    }

    /**
     * Prefers the live session identity and otherwise falls back to the last stored one, preparing
     * a looper on the calling thread if it has none. Any exception, checked or not, yields null,
     * so an error looks the same to callers as being signed out.
     */
    public final LowLevelAuthenticationIdentity getCurrentIdentity() {
        try {
            LowLevelAuthenticationIdentity lliIdentity = this.client.getCurrentSessionIdentity();
            if (lliIdentity == null) {
                // Fall back to the last stored identity
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                lliIdentity = this.client.getLastStoredIdentity();
            }
            return lliIdentity;
        } catch (ClientAuthenticationApiException e) {
            // No identity available
        } catch (Exception e) {
            // No identity available
        }
        return null;
    }

    /**
     * True for any identity, including one only restored from storage.
     */
    public boolean isAuthenticated() {
        return getSdkIdentity() != null;
    }

    /**
     * Goes through the singleton rather than this object; false when there is no identity.
     */
    public boolean isMobile(){
        return getInstance().getCurrentIdentity() != null && getInstance().getCurrentIdentity().isMobileType();
    }

    /**
     * True only when the identity's raw usc value is one of the listed codes; no identity or no
     * match gives false.
     */
    public boolean isSpecialUser() {
        if (getSdkIdentity() != null) {
            AuthenticationState state = getSdkIdentity();
            List<String> specialUscCodes = Arrays.asList("F1YLO", "F2YLO", "F3YLO", "F4YLO", "F5YLO", "F6YLO", "F7YLO",
                    "F8YLO", "F9YLO", "FBSO1", "FBSO2", "S0SOF", "S1SOF", "S2SOF", "S3SOS", "S4SOS");
            LowLevelAuthenticationIdentity identity = state.identity;
            if (specialUscCodes.contains(identity != null ? identity.getRawWassupValue("usc") : "")) {
                return true;
            }
        }
        return false;
    }

    public void signIn() {
        try {
            // The outcome arrives later in OnAuthenticationSuccess or OnAuthenticationError; a
            // client exception here is swallowed.
            client.signInWithUI(this);
        } catch (ClientAuthenticationApiException e) {
            // Sign-in errors are ignored
        }
    }

    public void signOut() {
        // The analytics uid is cleared even when nobody is signed in.
        AnalyticsManager.getInstance().userUid = "";

        if (getCurrentIdentity() == null) // no user logged in
            return;

        // Read before client.signOut, so the type is still known when choosing which logout event
        // to post.
        final String identityType = getCurrentIdentity().getType();

        try {
            // Cookies are cleared only if client.signOut does not throw; signedIn is reset either
            // way.
            client.signOut();
            // Clear Cookie manager
            CookieManager cookieManager = CookieManager.getInstance(EvdaLorApp.instance);
            cookieManager.clearCookies();
        } catch (ClientAuthenticationApiException e) {
        }
        signedIn = false;

        // The event is posted to the main looper and runs on a later pass of its loop. "nsru"
        // identities, compared ignoring case, get NsruLogoutEvent; all others get
        // DefaultLogoutEvent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("nsru".equalsIgnoreCase(identityType))
                    MainThreadBus.getInstance().post(new NsruLogoutEvent());
                else
                    MainThreadBus.getInstance().post(new DefaultLogoutEvent());
            }
        });

        AnalyticsManager.getInstance().logTechnicalEvent("auth_logout", null);
    }


    @Subscribe
    public void onAuthenticationLogoutEvent(AuthLogoutEvent event) {
        // signOut itself returns early when no identity exists.
        signOut();
    }

    /**
     * Each SIM handler checks for an identity first, so adding, changing or removing a SIM while
     * signed in forces sign-out.
     */
    @Subscribe
    public void onSimAddedEvent(SimAddedEvent simAddedEvent) {
        if (getCurrentIdentity() != null)
            signOut();
    }

    /**
     * Signs out the current user when the SIM card changes.
     */
    @Subscribe
    public void onSimChangedEvent(SimChangedEvent simChangedEvent) {
        if (getCurrentIdentity() != null)
            signOut();
    }

    /**
     * Signs out the current user when the SIM card is removed.
     */
    @Subscribe
    public void onSimRemovedEvent(SimAbsentEvent simAbsentEvent) {
        if (getCurrentIdentity() != null)
            signOut();
    }

    /**
     * Logs each trace as select-content, using the enum constant's name as the content type.
     */
    @Override
    public void traceTFFeatures(Bundle bundle, ClientAuthenticationApiTFFeaturesType clientAuthenticationApiTFFeaturesType) {
        // Trace in analytics.
        AnalyticsManager.getInstance().logSelectContent(clientAuthenticationApiTFFeaturesType.name(), bundle);
    }
}
