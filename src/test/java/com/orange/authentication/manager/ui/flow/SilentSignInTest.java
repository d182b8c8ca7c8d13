package com.orange.authentication.manager.ui.flow;

import static com.orange.authentication.AuthTestServer.idents;
import static org.junit.Assert.*;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.AuthenticationManager;

/** J6 + J7: the splash screen's silent sign-in with the last stored identity, then sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SilentSignInTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    String silent(ClientAuthenticationApi client) throws Exception {
        final String[] got = new String[1];
        client.signInSilentlyUsingLastIdentity(new ClientAuthenticationApiListener() {
            public void OnAuthenticationSuccess(String login) { got[0] = "ok " + login; }
            public void OnAuthenticationError(String errorMessage) { got[0] = "error " + errorMessage; }
        });
        AuthTestServer.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void lastIdentitySignsInAgainWithItsCookieThenSignOutForgetsIt() throws Exception {
        ClientAuthenticationApi client = AuthenticationManager.getInstance().client;
        // a stay-signed-in password login first
        srv.replies.add(idents("uit", "2", "cooses", "C1", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        srv.replies.add(idents("uit", "2", "cooses", "C2", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        LowLevelAuthenticationUsingVolley api = new LowLevelAuthenticationUsingVolley(RuntimeEnvironment.getApplication(),
                ClientAuthenticationApiImplTwoScreen.getConfiguration().getLowLevelConfiguration());
        final boolean[] done = new boolean[1];
        api.addListener(new LowLevelAuthenticationListener() {
            public void onAuthenticationSuccess(String requestId) { done[0] = true; }
            public void onAuthenticationFailure(String requestId, LowLevelAuthenticationApiErrorData error) { fail(error.getType()); }
        });
        api.authenticateWithEmailAndPassword("r", true, "jean@orange.fr", "pw", false, LowLevelEnforcementType.none);
        AuthTestServer.await(() -> done[0]);

        assertEquals("ok jean@orange.fr", silent(client));
        String req = srv.requests.get(1);
        assertFalse(req, req.contains("wt-pwd"));
        assertTrue(req, req.contains("Cookie:wassup=C1; Domain=.0.1; Expires="));
        assertEquals("C2", client.getCurrentSessionIdentity().getCookieValue());

        client.signOut();
        assertNull(client.getCurrentSessionIdentity());
        assertNull(client.getLastStoredIdentity());
        assertTrue(silent(client).startsWith("error "));
        assertEquals(2, srv.requests.size());
    }
}
