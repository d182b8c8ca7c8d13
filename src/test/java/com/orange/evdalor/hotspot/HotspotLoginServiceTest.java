package com.orange.evdalor.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import app.connectivity.ConnectivityChecker;

@RunWith(RobolectricTestRunner.class)
public class HotspotLoginServiceTest {

    final int[] code = {0};
    final Bundle[] data = {null};

    private void login(String username, String password) {
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                data[0] = resultData;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspotLoginService.class)
                .putExtra("extra_receiver", receiver).putExtra("extra_username", username).putExtra("extra_password", password);
        HotspotLoginService service = Robolectric.buildService(HotspotLoginService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    @Test
    public void offHotspotAnswersCode5() {
        login("u", "p");
        assertEquals(5, code[0]);
        assertEquals("error_non_appaire_hotspot", data[0].getBundle("extra_stat").getString("stat_key"));
    }

    @Test
    public void onHotspotAlreadyOnlineIs1AndWithoutAccountOrCredentialsIs2() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ((com.orange.evdalor.EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("orange");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(ip());
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityChecker.getInstance().wifiState = ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET;
        login("u", "p");
        assertEquals(1, code[0]);
        assertEquals("success_deja_connecte", data[0].getBundle("extra_stat").getString("stat_key"));
        // portal not yet passed, not signed in and no Pass Wi-Fi credentials: no request is made
        ConnectivityChecker.getInstance().wifiState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
        login(null, null);
        assertEquals(2, code[0]);
        assertNull(data[0].getString("extra_message"));
    }

    private static java.net.InetAddress ip() {
        try {
            return java.net.InetAddress.getByAddress(new byte[]{10, 0, 0, 2});
        } catch (java.net.UnknownHostException e) {
            throw new AssertionError(e);
        }
    }
}
