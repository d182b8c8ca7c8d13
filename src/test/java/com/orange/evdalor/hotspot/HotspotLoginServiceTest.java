package com.orange.evdalor.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.wifiorange.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.Set;

import app.connectivity.ConnectivityChecker;
import app.network.LocalTestServer;

@RunWith(RobolectricTestRunner.class)
public class HotspotLoginServiceTest {

    final int[] code = {0};
    final Bundle[] data = {null};
    LocalTestServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Starts the service with a login request, on its worker thread; the Wi-Fi network that each request asks for comes up. */
    private void login(String username, String password) throws InterruptedException {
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
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (long end = System.currentTimeMillis() + 60000; worker.isAlive() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (!shadowOf(cm).getNetworkCallbacks().isEmpty()) {
                shadowOf(cm).getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(101));
            }
        }
        worker.join();
    }

    @Test
    public void offHotspotAnswersCode5() throws Exception {
        login("u", "p");
        assertEquals(5, code[0]);
        assertEquals("error_non_appaire_hotspot", data[0].getBundle("extra_stat").getString("stat_key"));
    }

    /** The device is on the operator hotspot's Wi-Fi. */
    private static void onHotspot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ((com.orange.evdalor.EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("orange");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(ip());
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void onHotspotAlreadyOnlineIs1AndWithoutAccountOrCredentialsIs2() throws Exception {
        onHotspot();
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

    @Test
    public void portalLoginWithGoodPasswordIs1AndWrongPasswordIs6() throws Exception {
        onHotspot();
        ConnectivityChecker.getInstance().wifiState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
        // the hotspot's WISPr portal: its page carries the reply, sub-code 401 for a wrong password
        server = new LocalTestServer();
        server.server.createContext("/wispr/logon", ex -> {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            server.requests.add(form);
            boolean good = Set.of(form.split("&")).equals(Set.of("UserName=u%40mail.example", "Password=good"));
            byte[] page = ("<html><!--<?xml version=\"1.0\"?><WISPAccessGatewayParam><AuthenticationReply><MessageType>120</MessageType>"
                    + (good ? "<ResponseCode>50</ResponseCode>" : "<ResponseCode>100</ResponseCode><ReplyMessage>AUTH;u;refused;0;401</ReplyMessage>")
                    + "</AuthenticationReply></WISPAccessGatewayParam>--></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.pointStringAt(RuntimeEnvironment.getApplication(), R.string.wispr_login_url, "/wispr/logon");

        login("u", "good");
        assertEquals(1, code[0]);
        assertEquals("success_50", data[0].getBundle("extra_stat").getString("stat_key"));
        login("u", "bad");
        assertEquals(6, code[0]);
        assertEquals("AUTH;u;refused;0;401", data[0].getString("extra_message"));
        assertEquals(4, server.requests.size()); // a refused login is tried three times
    }

    private static java.net.InetAddress ip() {
        try {
            return java.net.InetAddress.getByAddress(new byte[]{10, 0, 0, 2});
        } catch (java.net.UnknownHostException e) {
            throw new AssertionError(e);
        }
    }
}
