package com.orange.authentication.manager.ui.biometric;

import static com.orange.authentication.AuthTestServer.idents;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.ui.WassupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;

/** J5: a login with fingerprint sign-in asks for the finger instead of the password, then signs in with the kept password. */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthenticatorTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    @Test
    public void fingerReadSignsInWithTheKeptPassword() throws Exception {
        BiometricEnrollmentDialogTest.fingerprintDevice();
        srv.replies.add(idents("uit", "2", "cooses", "C1", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        AuthTestServer.storeAccount("jean@orange.fr", "s3cret", true);
        LowLevelAuthenticationUsingVolley api = new LowLevelAuthenticationUsingVolley(RuntimeEnvironment.getApplication(),
                ClientAuthenticationApiImplTwoScreen.getConfiguration().getLowLevelConfiguration());
        assertTrue(api.isFingerPrintAvailable("jean@orange.fr"));

        String[] got = new String[1];
        AuthenticationManager.getInstance().client.signInWithUI(new ClientAuthenticationApiListener() {
            public void OnAuthenticationSuccess(String login) { got[0] = "ok " + login; }
            public void OnAuthenticationError(String errorMessage) { got[0] = "error " + errorMessage; }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WassupActivity hub = Robolectric.buildActivity(WassupActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // the account is listed; "other account" opens the login form, where the login is typed
        ((android.view.View) hub.findViewById(R.id.was_sdk_input_account).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) hub.findViewById(R.id.was_sdk_login_editext)).setText("jean@orange.fr");
        hub.findViewById(R.id.was_sdk_login_button_resume).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, srv.requests.size());

        srv.replies.add(idents("uit", "2", "cooses", "C2", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        BiometricEnrollmentDialogTest.fingerRead(hub);
        AuthTestServer.await(() -> got[0] != null);
        assertEquals("ok jean@orange.fr", got[0]);
        String req = srv.requests.get(1);
        assertTrue(req, req.contains("wt-email=jean@orange.fr") && req.contains("wt-pwd=s3cret"));
    }
}
