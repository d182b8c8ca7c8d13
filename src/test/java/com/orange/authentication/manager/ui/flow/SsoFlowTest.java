package com.orange.authentication.manager.ui.flow;

import static com.orange.authentication.AuthTestServer.idents;
import static org.junit.Assert.*;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.AuthenticationManager;

/** J6: silent sign-in of a given stored login (in any phone format), and the forced update of an identity, resend its cookie. */
@RunWith(RobolectricTestRunner.class)
public class SsoFlowTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    static ClientAuthenticationApiListener into(String[] got) {
        return new ClientAuthenticationApiListener() {
            public void OnAuthenticationSuccess(String login) { got[0] = "ok"; }
            public void OnAuthenticationError(String errorMessage) { got[0] = "error " + errorMessage; }
        };
    }

    @Test
    public void storedLoginAndForcedUpdateResendTheCookie() throws Exception {
        ClientAuthenticationApi client = AuthenticationManager.getInstance().client;
        srv.replies.add(idents("uit", "1", "cooses", "C1", "msisdn", "33612345678", "tokenSDK", "t", "hashSDK", "h"));
        AuthTestServer.storeAccount("0612345678", "pw", false);

        String[] got = new String[1];
        srv.replies.set(0, idents("uit", "1", "cooses", "C2", "msisdn", "33612345678", "tokenSDK", "t", "hashSDK", "h"));
        client.signInSilentlyUsingStoredIdentity("06 12 34 56 78", into(got));
        AuthTestServer.await(() -> got[0] != null);
        assertEquals("ok", got[0]);
        assertTrue(srv.requests.get(1), srv.requests.get(1).contains("Cookie:wassup=C1; Domain="));
        assertEquals("C2", client.getCurrentSessionIdentity().getCookieValue());

        // forced update of the current identity: its cookie alone, and the update flag
        got[0] = null;
        client.forceUpdate(client.getCurrentSessionIdentity(), into(got));
        AuthTestServer.await(() -> got[0] != null);
        assertEquals("ok", got[0]);
        String req = srv.requests.get(2);
        assertTrue(req, req.contains("&ForceUpdate&") && req.endsWith("Cookie:wassup=C2"));

        // a login never stored is refused without a request
        got[0] = null;
        client.signInSilentlyUsingStoredIdentity("0699999999", into(got));
        AuthTestServer.await(() -> got[0] != null);
        assertTrue(got[0], got[0].startsWith("error "));
        assertEquals(3, srv.requests.size());
    }
}
