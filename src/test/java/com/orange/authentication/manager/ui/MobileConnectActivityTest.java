package com.orange.authentication.manager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;

/** J4 screen: a line with Mobile Connect gets the approval screen; Start waits for the approval on the mobile, then signs in. */
@RunWith(RobolectricTestRunner.class)
public class MobileConnectActivityTest {
    @Rule public AuthTestServer srv = new AuthTestServer();
    final String[] got = new String[1];
    Intent mcIntent;

    /** The hub's login form, a number typed, Continue: the server says Mobile Connect is available. */
    MobileConnectActivity openFromHub(WassupActivity[] hubOut) throws Exception {
        AuthenticationManager.getInstance().client.signInWithUI(new ClientAuthenticationApiListener() {
            public void OnAuthenticationSuccess(String login) { got[0] = "ok " + login; }
            public void OnAuthenticationError(String errorMessage) { got[0] = "error " + errorMessage; }
        });
        WassupActivity hub = hubOut[0] = Robolectric.buildActivity(WassupActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        srv.replies.add("200 [{\"displayMsisdnMC\":\"06 12 XX XX 78\"}]");
        ((TextView) hub.findViewById(R.id.was_sdk_login_editext)).setText("0612345678");
        hub.findViewById(R.id.was_sdk_login_button_resume).performClick();
        mcIntent = AuthTestServer.awaitStartedForResult(hub, 2052).intent;
        MobileConnectActivity screen = Robolectric.buildActivity(MobileConnectActivity.class, mcIntent).setup().get();
        assertEquals("0612345678", ((TextView) screen.findViewById(R.id.was_sdk_mclogin)).getText().toString());
        return screen;
    }

    @Test
    public void startWaitsForApprovalThenSignsIn() throws Exception {
        WassupActivity[] hub = new WassupActivity[1];
        MobileConnectActivity screen = openFromHub(hub);
        srv.replies.set(0, "200 Location:/v2/poll/42 {\"pollingDelay\":0,\"pollingPeriod\":0}");
        srv.replies.add("204 ");
        screen.findViewById(R.id.was_sdk_mc_button_start).performClick();
        TextView title = screen.findViewById(R.id.was_sdk_mc_title);
        AuthTestServer.await(() -> "En attente de validation".equals(title.getText().toString()));
        assertEquals("En attente de validation", title.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.was_sdk_mc_button_start).getVisibility());
        assertTrue(srv.requests.get(1), srv.requests.get(1).startsWith("POST /v2/authenticate/mobileconnect "));

        srv.replies.add("200 {\"uit\":\"2\",\"cooses\":\"MC1\",\"msisdn\":\"33612345678\"}");
        AuthTestServer.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // the hub gets the result and tells the app
        shadowOf(hub[0]).receiveResult(mcIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        AuthTestServer.await(() -> got[0] != null);
        assertEquals("MC1", AuthenticationManager.getInstance().client.getCurrentSessionIdentity().getCookieValue());
        assertTrue(got[0], got[0].startsWith("ok "));
    }

    @Test
    public void serverRefusalsChangeTheScreenAndPasswordRemainsOffered() throws Exception {
        MobileConnectActivity screen = openFromHub(new WassupActivity[1]);
        srv.replies.set(0, "403 {\"code\":2073,\"message\":\"bloque\"}");
        screen.findViewById(R.id.was_sdk_mc_button_start).performClick();
        TextView title = screen.findViewById(R.id.was_sdk_mc_title);
        AuthTestServer.await(() -> "Compte bloqué".equals(title.getText().toString()));
        assertEquals("Votre compte est bloqué pour la connexion mobile.", ((TextView) screen.findViewById(R.id.was_sdk_mc_desc)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.was_sdk_mc_button_start).getVisibility());
        // "use my password": back to the hub with the password fallback code
        screen.findViewById(R.id.was_sdk_mc_button_classic).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2053, shadowOf(screen).getResultCode());
        assertEquals("0612345678", shadowOf(screen).getResultIntent().getStringExtra("MC_RESULT_LOGIN"));
    }
}
