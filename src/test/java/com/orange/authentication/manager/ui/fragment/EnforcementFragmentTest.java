package com.orange.authentication.manager.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.ui.PasswordActivity;
import com.orange.authentication.manager.ui.WassupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.AuthenticationManager;

/** J2e: an enforced sign-in shows the app's message and the login, and Resume re-authenticates that login. */
@RunWith(RobolectricTestRunner.class)
public class EnforcementFragmentTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    @Test
    public void enforcedSignInShowsMessageAndResumeReauthenticatesTheLogin() throws Exception {
        ClientAuthenticationApi client = AuthenticationManager.getInstance().client;
        ClientAuthenticationApiListener l = new ClientAuthenticationApiListener() {
            public void OnAuthenticationSuccess(String login) { }
            public void OnAuthenticationError(String errorMessage) { }
        };
        try {
            client.signInEnforcement("", l);
            fail();
        } catch (ClientAuthenticationApiException expected) { }
        ClientAuthenticationApiImplTwoScreen.getConfiguration().setEnforcementMessage("Confirmez votre identité");
        client.signInEnforcement("0612345678", l);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WassupActivity hub = Robolectric.buildActivity(WassupActivity.class, started).setup().get();
        AuthTestServer.await(() -> SsoAccountListFragmentTest.shown(hub) != null);
        assertTrue(String.valueOf(SsoAccountListFragmentTest.shown(hub)), SsoAccountListFragmentTest.shown(hub) instanceof EnforcementFragment);
        assertEquals("Confirmez votre identité", ((TextView) hub.findViewById(R.id.was_sdk_ef_title)).getText().toString());
        assertEquals("0612345678", ((TextView) hub.findViewById(R.id.was_sdk_ef_login)).getText().toString());

        // no Mobile Connect for the line: the password screen opens for it, signing in to stay
        srv.replies.add("200 []");
        hub.findViewById(R.id.was_sdk_ef_button_resume).performClick();
        Intent[] next = new Intent[1];
        AuthTestServer.await(() -> (next[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertTrue(srv.requests.get(0), srv.requests.get(0).contains("login=33612345678&loginType=msisdn"));
        assertEquals(PasswordActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("0612345678", next[0].getStringExtra(PasswordActivity.LOGIN_EXTRA));
        assertTrue(next[0].getBooleanExtra(PasswordActivity.STAY_SIGNED_IN_EXTRA, false));
    }
}
