package com.orange.authentication.manager.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.ui.NsruWebView;
import com.orange.authentication.manager.ui.WassupActivity;
import com.orange.authentication.manager.ui.WebViewForgottenPassword;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;

/** J2d: "first connection" on the login form opens the help; its sections unfold and its buttons open create-password and account creation. */
@RunWith(RobolectricTestRunner.class)
public class FirstConnexionFragmentTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    @Test
    public void helpSectionsUnfoldAndButtonsOpenCreatePasswordAndAccountCreation() throws Exception {
        AuthenticationManager.getInstance().client.signInWithUI(new ClientAuthenticationApiListener() {
            public void OnAuthenticationSuccess(String login) { }
            public void OnAuthenticationError(String errorMessage) { }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WassupActivity hub = Robolectric.buildActivity(WassupActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        hub.findViewById(R.id.was_sdk_first).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(SsoAccountListFragmentTest.shown(hub)), SsoAccountListFragmentTest.shown(hub) instanceof FirstConnexionFragment);
        assertEquals(hub.getString(R.string.wass_firstconnexion_page_title), hub.getSupportActionBar().getTitle().toString());

        View mobile = hub.findViewById(R.id.was_sdk_mobile_content);
        int before = mobile.getVisibility();
        hub.findViewById(R.id.was_sdk_mobile_header).performClick();
        assertNotEquals(before, mobile.getVisibility());
        hub.findViewById(R.id.was_sdk_mobile_header).performClick();
        assertEquals(before, mobile.getVisibility());

        // create password: the configured page in the web flow
        hub.findViewById(R.id.was_sdk_mobile_button).performClick();
        ShadowLooper.idleMainLooper();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewForgottenPassword.class.getName(), web.getComponent().getClassName());
        assertEquals("https://password.example/?", web.getStringExtra("url"));

        // account creation: the NSRU page, whose result comes back to the hub
        hub.findViewById(R.id.was_sdk_first_button_footer).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult nsru = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(NsruWebView.class.getName(), nsru.intent.getComponent().getClassName());
        assertEquals(8585, nsru.requestCode);
    }
}
