package com.orange.authentication.manager.highLevelApi.client.impl;

import static org.junit.Assert.*;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiMobileConnectListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.AuthenticationManager;

/** J4: the app's client asks the local Mobile Connect server whether a login can use Mobile Connect. */
@RunWith(RobolectricTestRunner.class)
public class MobileConnectAvailabilityTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    String check(String login) throws Exception {
        final String[] got = new String[1];
        AuthenticationManager.getInstance().client.checkMobileConnectAvailability(login, "req7", new ClientAuthenticationApiMobileConnectListener() {
            public void onMobileConnectAvailable(String phoneNumber, String token) { got[0] = "available " + phoneNumber + " " + token; }
            public void onMobileConnectUnAvailable(String code, String type, String message) { got[0] = "unavailable " + code + " " + type + " " + message; }
        });
        AuthTestServer.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void availableLineIsShownWithTheNumberTheServerGives() throws Exception {
        srv.replies.add("200 [{\"displayMsisdnMC\":\"06 12 XX XX 78\"}]");
        assertEquals("available 06 12 XX XX 78 req7", check("06 12 34 56 78"));
        String req = srv.requests.get(0);
        assertTrue(req, req.startsWith("GET /v2/signin/authnMeansAvailability?"));
        assertTrue(req, req.contains("authnMeanType=MOBILE_CONNECT") && req.contains("login=33612345678") && req.contains("loginType=msisdn"));
        assertTrue(srv.signatures.get(0), srv.signatures.get(0).startsWith("SDKAPI-"));
    }

    @Test
    public void refusalsAndBadRepliesAreUnavailable() throws Exception {
        srv.replies.add("403 {\"message\":\"ligne non eligible\"}");
        assertEquals("unavailable req7 jean@orange.fr ligne non eligible", check("jean@orange.fr"));
        assertTrue(srv.requests.get(0), srv.requests.get(0).contains("loginType=email"));
        srv.replies.set(0, "200 []");
        assertEquals("unavailable req7 0612345678 response is empty", check("0612345678"));
        srv.replies.set(0, "403 oops");
        assertEquals("unavailable req7 0612345678 response error JSONException", check("0612345678"));
    }
}
