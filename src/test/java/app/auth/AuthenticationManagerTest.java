package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.orange.authentication.manager.highLevelApi.client.impl.ListenerRegistry;
import com.orange.authentication.manager.ui.WassupActivity;
import com.squareup.otto.Subscribe;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AuthSuccessEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.authentication.lowLevelApi.impl.IdentityType;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationIdentityImpl;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;
import app.analytics.firebase.AnalyticsManager;
import app.speedtest.http.cookie.CookieManager;
import e.a.e.h.event.model.DefaultLogoutEvent;
import e.a.e.h.event.model.SimChangedEvent;
import okhttp3.HttpUrl;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationManagerTest {
    private int successes;

    public class Listener {
        @Subscribe public void on(AuthSuccessEvent e) { successes++; }
        @Subscribe public void on(DefaultLogoutEvent e) { logouts++; }
    }
    private int logouts;

    /** signIn opens the SDK's sign-in screen for this process; its success is relayed on the bus. */
    @Test
    public void signInOpensSdkScreenAndRelaysSuccess() {
        AuthenticationManager.instance = null;
        AuthenticationManager manager = AuthenticationManager.getInstance();
        manager.signIn();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WassupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Process.myPid(), started.getIntExtra("CALLER_PID", -1));
        assertSame(manager, ListenerRegistry.get(Process.myPid()));

        MainThreadBus.getInstance().register(new Listener());
        ListenerRegistry.get(Process.myPid()).OnAuthenticationSuccess("ok");
        assertEquals(1, successes);
    }

    /** A signed-in mobile customer: the session cookie goes to the jar, the contract is logged; a SIM change signs out. */
    @Test
    public void signedInCookieAndContractThenSimChangeSignsOut() {
        LowLevelAuthenticationIdentityImpl id = new LowLevelAuthenticationIdentityImpl("usso");
        id.identityType = new IdentityType(2);
        id.cookieName = "wassup";
        id.cookieValue = "abc";
        id.cookieDomain = ".example.org";
        id.cookieExpiryDate = "29991231000000";
        id.putRawWassupField("ise2", "uid42");
        id.putRawWassupField("usc", "FBSO1");
        LoginAuthenticator.setIdentity(id);
        AuthenticationManager.instance = null;
        AuthenticationManager manager = AuthenticationManager.getInstance();
        MainThreadBus.getInstance().register(new Listener());
        FirebaseAnalytics fa = AnalyticsManager.getInstance().firebaseAnalytics;
        manager.OnAuthenticationSuccess("ok");

        CookieManager cookies = CookieManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("wassup=abc", cookies.jar.loadForRequest(HttpUrl.get("https://www.example.org/")).get(0).toString().split(";")[0]);
        assertEquals("uid42", AnalyticsManager.getInstance().userUid);
        assertEquals("M", fa.eventParams.get(fa.eventParams.size() - 1).getString("type_contrat"));
        assertTrue(manager.isSpecialUser());

        MainThreadBus.getInstance().post(new SimChangedEvent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, logouts);
        assertEquals("", cookies.getWassupCookie());
        assertFalse(manager.isAuthenticated());
    }

    /** An identity cookie without expiry is a session cookie: it is kept for the requests. */
    @Test
    public void signedInCookieWithoutExpiryIsKept() {
        LowLevelAuthenticationIdentityImpl id = new LowLevelAuthenticationIdentityImpl("usso");
        id.identityType = new IdentityType(2);
        id.cookieName = "wassup";
        id.cookieValue = "abc";
        id.cookieDomain = ".example.org";
        LoginAuthenticator.setIdentity(id);
        AuthenticationManager.instance = null;
        AuthenticationManager.getInstance().OnAuthenticationSuccess("ok");

        CookieManager cookies = CookieManager.getInstance(RuntimeEnvironment.getApplication());
        int kept = cookies.jar.loadForRequest(HttpUrl.get("https://www.example.org/")).size();
        cookies.clearCookies();
        LoginAuthenticator.setIdentity(null);
        assertEquals(1, kept);
    }
}
