package com.orange.authentication.lowLevelApi.impl;

import static org.junit.Assert.*;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectErrorData;
import com.orange.authentication.lowLevelApi.api.LowLeveLMobileConnectPollingData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: Mobile Connect start, then polling (204 = not yet) until the server gives the identity. */
@RunWith(RobolectricTestRunner.class)
public class MobileConnectSignInTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    String run() throws Exception {
        final StringBuilder got = new StringBuilder();
        LowLevelAuthenticationUsingVolley api = PasswordSignInTest.api();
        api.addListener(new LowLevelAuthenticationListener() {
            public void onAuthenticationSuccess(String requestId) { got.append("ok ").append(api.getCurrentIdentity().getCookieValue()); }
            public void onAuthenticationFailure(String requestId, LowLevelAuthenticationApiErrorData error) { got.append("fail ").append(error); }
        });
        api.addMobileConnectAvailableListener(new LowLevelMobileConnectAvailableListener() {
            public void onMobileConnectAvailable(String requestId, String presentationEpId) { }
            public void onMobileConnectUnAvailable(String requestId, String txtLabel, boolean isLiveBox) { }
            public void onMobileConnectAuthentStart(String requestId, LowLeveLMobileConnectPollingData data) { got.append("start;"); }
            public void onMobileConnectAuthentError(String requestId, LowLevelMobileConnectErrorData error) { got.append("error ").append(error.getCode()).append(' ').append(error.getMessage()); }
        });
        api.mobileConnectAuhentication("33612345678", true, false, "mc", LowLevelEnforcementType.none);
        AuthTestServer.await(() -> got.indexOf("ok") >= 0 || got.indexOf("error") >= 0 || got.indexOf("fail") >= 0);
        return got.toString();
    }

    @Test
    public void pollsUntilTheServerGivesTheIdentity() throws Exception {
        srv.replies.add("200 Location:/v2/poll/42 {\"pollingDelay\":0,\"pollingPeriod\":0}");
        srv.replies.add("204 ");
        srv.replies.add("200 {\"uit\":\"2\",\"cooses\":\"MC1\",\"msisdn\":\"33612345678\"}");
        assertEquals("start;ok MC1", run());
        assertTrue(srv.requests.get(0), srv.requests.get(0).startsWith("POST /v2/authenticate/mobileconnect "));
        assertTrue(srv.requests.get(1), srv.requests.get(1).startsWith("GET /v2/poll/42"));
        assertEquals(3, srv.requests.size());
    }

    @Test
    public void serverCodesAreHandedToTheScreen() throws Exception {
        srv.replies.add("403 {\"code\":2073,\"message\":\"SIM changee\"}");
        assertEquals("error 2073 SIM changee", run());
    }
}
