package com.orange.authentication.manager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;
import com.orange.monreseau.authentication.ui.AuthenticationMyAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;
import standin.StandInServers;

/**
 * J3 (+J11, J12): the account screen's "Se connecter" opens the hub; a known login without Mobile Connect goes on to the
 * password screen, which signs it in against the stand-in; the account screen then shows it and signs it out.
 */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class PasswordActivityTest {
    @Rule public AuthTestServer srv = AuthTestServer.standIn();

    @Test
    public void hubGoesOnToPasswordScreenWhichSignsInThenAccountScreenSignsOut() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ((com.orange.evdalor.EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        ActivityController<AuthenticationMyAccountActivity> account = Robolectric.buildActivity(AuthenticationMyAccountActivity.class).setup();
        account.get().findViewById(com.orange.wifiorange.R.id.bt_connect).performClick();
        account.pause();
        WassupActivity hub = Robolectric.buildActivity(WassupActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        AuthenticationManager.getInstance().client.setAnalyticsListener((name, bundle) -> events.add(name + bundle));
        AuthenticationManager.getInstance().client.setTFFeaturesListener((bundle, type) -> events.add("TF " + type + bundle));
        // the stand-in knows this account and offers it no Mobile Connect: Continue opens the password screen
        ((TextView) hub.findViewById(R.id.was_sdk_login_editext)).setText("marie.martin@example.org");
        hub.findViewById(R.id.was_sdk_login_button_resume).performClick();
        ShadowActivity.IntentForResult next = AuthTestServer.awaitStartedForResult(hub, 2050);
        assertNotNull(((TextView) hub.findViewById(R.id.was_sdk_login_editext_error)).getText().toString(), next);
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, next.intent).setup().get();
        assertEquals("marie.martin@example.org", ((TextView) screen.findViewById(R.id.was_sdk_password_login)).getText().toString());
        // the sign-in server refuses a wrong password for this account, then accepts its own
        ((TextView) screen.findViewById(R.id.was_sdk_password_edittext)).setText("faux");
        screen.findViewById(R.id.was_sdk_password_button_submit).performClick();
        TextView[] message = new TextView[1];
        AuthTestServer.await(() -> ShadowDialog.getLatestDialog() != null && (message[0] = ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null
                && "Mot de passe incorrect".equals(message[0].getText().toString()));
        assertEquals("Mot de passe incorrect", message[0].getText().toString());
        assertFalse(screen.isFinishing());
        assertNull(AuthenticationManager.getInstance().client.getCurrentSessionIdentity());
        ((TextView) screen.findViewById(R.id.was_sdk_password_edittext)).setText("Bretagne35");
        screen.findViewById(R.id.was_sdk_password_button_submit).performClick();
        AuthTestServer.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // J11/J12: the app's analytics and TF-feature listeners hear of the sign-in
        AuthTestServer.await(() -> events.size() >= 2);
        assertTrue(events.toString(), events.toString().contains("TF END_OF_AUTHENTICATION_REQUEST"));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("authentification") && e.contains("status=ok") && e.contains("authent_type=login_mdp")));
        // the hub gets the result and closes: the account screen shows the account's line
        shadowOf(hub).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        AuthTestServer.await(hub::isFinishing);
        assertTrue(hub.isFinishing());
        account.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("06 98 76 54 32", ((TextView) account.get().findViewById(com.orange.wifiorange.R.id.fragment_authentication_second_line)).getText().toString());
        // sign-out, confirmed in its dialog, brings back the visitor view
        account.get().findViewById(com.orange.wifiorange.R.id.bt_disconnect).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) account.get().getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog()
                .findViewById(com.orange.wifiorange.R.id.common_alert_dialog_fragment_bt_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AuthenticationManager.getInstance().getCurrentIdentity());
        assertEquals(View.VISIBLE, account.get().findViewById(com.orange.wifiorange.R.id.bt_connect).getVisibility());
    }
}
