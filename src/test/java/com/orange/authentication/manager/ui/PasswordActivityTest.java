package com.orange.authentication.manager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;
import standin.StandInServers;

/** J3 screen (+J11, J12): the password screen signs the number in against the local server and returns the account. */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class PasswordActivityTest {
    @Rule public AuthTestServer srv = AuthTestServer.standIn();

    @Test
    public void passwordScreenSignsInAndReturnsAccount() throws Exception {
        java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        AuthenticationManager.getInstance().client.setAnalyticsListener((name, bundle) -> events.add(name + bundle));
        AuthenticationManager.getInstance().client.setTFFeaturesListener((bundle, type) -> events.add("TF " + type + bundle));
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class)
                        .putExtra(PasswordActivity.LOGIN_EXTRA, "06 12 34 56 78").putExtra(PasswordActivity.STAY_SIGNED_IN_EXTRA, true)).setup().get();
        assertEquals("06 12 34 56 78", ((TextView) screen.findViewById(R.id.was_sdk_password_login)).getText().toString());
        // the sign-in server refuses a wrong password for the account of this number, then accepts its own
        int sent = StandInServers.requests.size();
        ((TextView) screen.findViewById(R.id.was_sdk_password_edittext)).setText("faux");
        screen.findViewById(R.id.was_sdk_password_button_submit).performClick();
        AuthTestServer.await(() -> StandInServers.copy(StandInServers.requests).stream().skip(sent).anyMatch(r -> r.startsWith("POST /WT/userinfo/sdk ")));
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertNull(AuthenticationManager.getInstance().client.getCurrentSessionIdentity());
        ((TextView) screen.findViewById(R.id.was_sdk_password_edittext)).setText("Rennes2021");
        screen.findViewById(R.id.was_sdk_password_button_submit).performClick();
        AuthTestServer.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // J11/J12: the app's analytics and TF-feature listeners hear of the sign-in
        AuthTestServer.await(() -> events.size() >= 2);
        assertTrue(events.toString(), events.toString().contains("TF END_OF_AUTHENTICATION_REQUEST"));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("authentification") && e.contains("status=ok") && e.contains("authent_type=login_mdp")));
        assertEquals("33612345678", AuthenticationManager.getInstance().client.getCurrentSessionIdentity().getMsisdn());
        assertEquals("jean.dupont@example.org", AuthenticationManager.getInstance().client.getCurrentSessionIdentity().getEmail());
    }
}
