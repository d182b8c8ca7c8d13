package com.orange.authentication.manager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.ui.fragment.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;

/** J2: the app's signInWithUI opens the sign-in hub, which starts on the login form when no account is known. */
@RunWith(RobolectricTestRunner.class)
public class WassupActivityTest {
    @org.junit.Rule public com.orange.authentication.AuthTestServer srv = new com.orange.authentication.AuthTestServer();


    @Test
    public void signInWithUiShowsLoginFormWhichChecksMobileConnectThenOpensPasswordScreen() throws Exception {
        AuthenticationManager.getInstance().client.signInWithUI(new ClientAuthenticationApiListener() {
            public void OnAuthenticationSuccess(String login) { }
            public void OnAuthenticationError(String errorMessage) { }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WassupActivity.class.getName(), started.getComponent().getClassName());
        WassupActivity activity = Robolectric.buildActivity(WassupActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(shown), shown instanceof LoginFragment);

        // the Mobile Connect server refuses the line: the form shows the error
        srv.replies.add("403 {\"message\":\"non eligible\"}");
        srv.replies.add("200 []");
        TextView error = activity.findViewById(R.id.was_sdk_login_editext_error);
        ((TextView) activity.findViewById(R.id.was_sdk_login_editext)).setText("06 12 34 56 78");
        activity.findViewById(R.id.was_sdk_login_button_resume).performClick();
        com.orange.authentication.AuthTestServer.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Identifiant ou mot de passe incorrect", error.getText().toString());
        assertTrue(srv.requests.get(0), srv.requests.get(0).contains("login=33612345678&loginType=msisdn"));
        // no Mobile Connect for the line: Continue opens the password screen for it
        activity.findViewById(R.id.was_sdk_login_button_resume).performClick();
        Intent[] next = new Intent[1];
        com.orange.authentication.AuthTestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PasswordActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Opened for a result by the app, the hub left with back returns CANCELED and traces the user's cancellation. */
    @Test
    public void backLeavesTheHubCanceled() throws Exception {
        java.util.List<String> traced = new java.util.concurrent.CopyOnWriteArrayList<>();
        AuthenticationManager.getInstance().client.setAuthenticationErrorListener((error, login) -> traced.add(String.valueOf(error.getTypeError())));
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AuthenticationManager.getInstance().client.startActivityForResult(caller, 77);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(77, started.requestCode);
        WassupActivity hub = Robolectric.buildActivity(WassupActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(hub).getResultCode());
        com.orange.authentication.AuthTestServer.await(() -> !traced.isEmpty());
        assertEquals("[USER_CANCELLATION]", traced.toString());
    }
}
