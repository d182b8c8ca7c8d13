package com.orange.authentication.lowLevelApi.impl;

import static com.orange.authentication.AuthTestServer.idents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J6: implicit sign-in with the Livebox collective, on Wi-Fi only. */
@RunWith(RobolectricTestRunner.class)
public class LiveBoxImplicitSignInTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    static String implicit(LowLevelAuthenticationUsingVolley api) throws Exception {
        final String[] result = new String[1];
        api.addListener(new LowLevelAuthenticationListener() {
            public void onAuthenticationSuccess(String requestId) { result[0] = "ok " + api.getCurrentIdentity().getEmail(); }
            public void onAuthenticationFailure(String requestId, LowLevelAuthenticationApiErrorData error) { result[0] = error.getType() + ":" + error.get_message(); }
        });
        api.authenticateImplicitlyWithLiveBoxCollective("LiveBoxPuloRequestId", false);
        AuthTestServer.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void onWifiTheBoxLineSignsInWithoutCredentialsElseNotReachable() throws Exception {
        LowLevelAuthenticationUsingVolley api = PasswordSignInTest.api();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String r = implicit(api);
        assertTrue(r, r.startsWith("NOTREACHABLE:implicit livebox authentication only available on wifi"));
        assertTrue(srv.requests.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        srv.replies.add(idents("uit", "2", "cooses", "C00KIE", "ulo", "box@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        assertEquals("ok box@orange.fr", implicit(api));
        String req = srv.requests.get(0);
        assertTrue(req, req.startsWith("POST /WT/userinfo/sdk "));
        assertFalse(req, req.contains("wt-pwd") || req.contains("wt-email") || req.contains("wt-msisdn"));
        assertTrue(api.getCurrentIdentity().isCollectiveImplicitAuthenticationOrigin());
    }
}
