package com.orange.authentication.manager.highLevelApi.client.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectErrorData;
import com.orange.authentication.lowLevelApi.api.LowLeveLMobileConnectPollingData;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiMobileConnectListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesListener;
import com.orange.authentication.manager.ui.WassupActivity;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;
import com.orange.authentication.manager.ui.flow.SsoFlow;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The client API: silent sign-ins run through SsoFlow, sign-ins with UI open WassupActivity (login
 * form, then the password or Mobile Connect screen). Configuration and listeners are process-wide,
 * since the SDK's screens read them statically.
 */
public class ClientAuthenticationApiImplTwoScreen implements ClientAuthenticationApi {
    public static ClientAuthenticationApiConfigurationImpl configuration;
    public static ClientAuthenticationApiAnalyticsListener analyticsListener;
    public static ClientAuthenticationApiTFFeaturesListener tfFeaturesListener;
    public static ClientAuthenticationApiErrorListener errorListener;

    private final Context context;

    public ClientAuthenticationApiImplTwoScreen(Context context) {
        this.context = context.getApplicationContext();
        if (configuration == null) {
            configuration = new ClientAuthenticationApiConfigurationImpl(this.context);
        }
    }

    public static ClientAuthenticationApiConfigurationImpl getConfiguration() {
        return configuration;
    }

    public static ClientAuthenticationApiTFFeaturesListener getTFFeaturesListener() {
        return tfFeaturesListener;
    }

    public static ClientAuthenticationApiErrorListener getErrorListener() {
        return errorListener;
    }

    /** Large and extra-large screens count as tablets. */
    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private LowLevelAuthenticationUsingVolley lowLevel() {
        return new LowLevelAuthenticationUsingVolley(context, configuration.getLowLevelConfiguration());
    }

    private Intent wassupIntent() {
        return new Intent(context, WassupActivity.class).putExtra("CALLER_PID", Process.myPid());
    }

    @Override
    public ClientAuthenticationApiConfiguration createAuthenticationConfiguration() {
        return new ClientAuthenticationApiConfigurationImpl(context);
    }

    @Override
    public void setAuthenticationConfiguration(ClientAuthenticationApiConfiguration clientApiConfiguration) throws ClientAuthenticationApiException {
        if (!(clientApiConfiguration instanceof ClientAuthenticationApiConfigurationImpl)) {
            throw new ClientAuthenticationApiException("invalid configuration");
        }
        configuration = (ClientAuthenticationApiConfigurationImpl) clientApiConfiguration;
    }

    @Override
    public ClientAuthenticationApiConfiguration getAuthenticationConfiguration() {
        return configuration;
    }

    @Override
    public void signInSilentlyUsingLastIdentity(ClientAuthenticationApiListener listener) {
        SsoFlow.Companion.signInWithStoredLogin(configuration, context, listener, false);
    }

    @Override
    public void signInSilentlyUsingStoredIdentity(String identityIdentifier, ClientAuthenticationApiListener listener) {
        SsoFlow.Companion.signInWithLogin(configuration, context, listener, false, identityIdentifier);
    }

    @Override
    public void signInWithUI(ClientAuthenticationApiListener authListener) {
        ListenerRegistry.put(Process.myPid(), authListener);
        context.startActivity(wassupIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void signInEnforcement(String loginId, ClientAuthenticationApiListener listener) throws ClientAuthenticationApiException {
        if (TextUtils.isEmpty(loginId)) {
            throw new ClientAuthenticationApiException("no login given");
        }
        ListenerRegistry.put(Process.myPid(), listener);
        context.startActivity(wassupIntent().putExtra("login_enforced", loginId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void forceUpdate(LowLevelAuthenticationIdentity identity, ClientAuthenticationApiListener listener) throws ClientAuthenticationApiException {
        if (identity == null) {
            throw new ClientAuthenticationApiException("no identity given");
        }
        SsoFlow.Companion.signInWithIdentity(configuration, context, listener, false, identity);
    }

    /** The service id is the request id of the check; the listener gets the number shown to the user. */
    @Override
    public void checkMobileConnectAvailability(final String loginId, final String serviceId, final ClientAuthenticationApiMobileConnectListener mcListener) {
        LowLevelMobileConnectAvailableListener relay = new LowLevelMobileConnectAvailableListener() {
            public void onMobileConnectAvailable(String requestId, String presentationEpId) {
                mcListener.onMobileConnectAvailable(presentationEpId, requestId);
            }

            public void onMobileConnectUnAvailable(String requestId, String txtLabel, boolean isLiveBox) {
                mcListener.onMobileConnectUnAvailable(requestId, loginId, txtLabel);
            }

            public void onMobileConnectAuthentStart(String requestId, LowLeveLMobileConnectPollingData data) {
            }

            public void onMobileConnectAuthentError(String requestId, LowLevelMobileConnectErrorData error) {
                mcListener.onMobileConnectUnAvailable(requestId, loginId, error.getMessage());
            }
        };
        SsoFlow.Companion.checkMobileConnectAvailability(configuration, context, relay, mcListener, loginId, serviceId);
    }

    @Override
    public void signOut() {
        SsoFlow.Companion.signOut(configuration, context);
    }

    @Override
    public void setTFFeaturesListener(ClientAuthenticationApiTFFeaturesListener listener) {
        tfFeaturesListener = listener;
    }

    @Override
    public void setAnalyticsListener(ClientAuthenticationApiAnalyticsListener listener) {
        analyticsListener = listener;
    }

    @Override
    public void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(wassupIntent().putExtra("start_activity_for_result_mode", true), requestCode);
    }

    @Override
    public void startActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(wassupIntent().putExtra("start_activity_for_result_mode", true), requestCode);
    }

    @Override
    public void removeAuthenticationApiListener(ClientAuthenticationApiListener listener) {
        SsoFlow.Companion.removeListeners(configuration, context, listener, false);
    }

    @Override
    public void setAuthenticationErrorListener(ClientAuthenticationApiErrorListener apiErrorListener) {
        errorListener = apiErrorListener;
    }

    @Override
    public String[] getEmailsOrTelsOfStoredIdentities() {
        return lowLevel().getEmailsOrTelsOfStoredIdentities();
    }

    @Override
    public LowLevelAuthenticationIdentity getLastStoredIdentity() {
        return lowLevel().getLastStoredIdentity();
    }

    @Override
    public LowLevelAuthenticationIdentity getStoredIdentity(String loginId) {
        return lowLevel().getStoredIdentity(loginId);
    }

    @Override
    public String[] getEmailsOrTelsOfSsoIdentities() {
        return lowLevel().getEmailsOrTelsOfSsoIdentities();
    }

    /** The identity of the last sign-in of this process, or null. */
    @Override
    public LowLevelAuthenticationIdentity getCurrentSessionIdentity() {
        return LoginAuthenticator.getIdentity();
    }

    @Override
    public String getUserPasswordOfLastSuccessFulAuthentication() {
        return LoginAuthenticator.getPassword();
    }

    @Override
    public String getLastKnownError() {
        return LoginAuthenticator.getLastErrorMessage();
    }

    @Override
    public void removeStoredIdentity(String storedIdentity) throws ClientAuthenticationApiException {
        LowLevelAuthenticationUsingVolley lowLevel = lowLevel();
        lowLevel.removeFingerPrintAccount(storedIdentity);
        if (!lowLevel.removeStoredIdentity(storedIdentity)) {
            throw new ClientAuthenticationApiException(LowLevelAuthenticationApiErrorData.USERNOTFOUNDINSHAREDSTORAGE.getType());
        }
    }

    @Override
    public String getApiVersion() {
        return configuration.getLowLevelApiVersion();
    }

    /** The identity's session cookie; its expiry (yyyyMMddHHmmss, GMT) gives the max age, none means a session cookie. */
    @Override
    public HttpCookie getHttpCookieOfIdentity(LowLevelAuthenticationIdentity identity) throws ClientAuthenticationApiException {
        if (identity == null || identity.getCookieName() == null || identity.getCookieValue() == null) {
            throw new ClientAuthenticationApiException("no cookie for this identity");
        }
        HttpCookie cookie = new HttpCookie(identity.getCookieName(), identity.getCookieValue());
        cookie.setDomain(identity.getCookieDomain());
        cookie.setPath(identity.getCookiePath());
        cookie.setSecure(identity.isCookieSecure());
        if (identity.getCookieExpiryDate() != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date expiry = format.parse(identity.getCookieExpiryDate());
                cookie.setMaxAge(Math.max(0, (expiry.getTime() - System.currentTimeMillis()) / 1000));
            } catch (Exception e) {
                // Unreadable expiry: kept as a session cookie
            }
        }
        return cookie;
    }

    @Override
    public void setNewCookieValueForIdentity(LowLevelAuthenticationIdentity identity, String cookieValue) {
        lowLevel().setNewCookieValueForIdentity(identity, cookieValue);
    }
}
