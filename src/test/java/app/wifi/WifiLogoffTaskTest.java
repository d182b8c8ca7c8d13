package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.pairing.WifiNetworkManager;
import com.orange.wifiorange.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import app.network.LocalTestServer;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AuthLogoutEvent;

/** Signing out while on the operator hotspot logs off from the WISPr portal over Wi-Fi, then forgets the network. */
@RunWith(RobolectricTestRunner.class)
public class WifiLogoffTaskTest {
    LocalTestServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void signOutOnHotspotLogsOffAndForgetsIt() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        server = new LocalTestServer().serve("/wispr/logoff", 200, "");
        app.finalizeAppBootstrap();
        server.pointStringAt(app, R.string.wispr_logoff_url, "/wispr/logoff");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = "\"orange\"";
        int id = wifi.addNetwork(hotspot);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("orange");
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        MainThreadBus.getInstance().post(new AuthLogoutEvent());
        for (int i = 0; i < 3000 && shadowOf(cm).getNetworkCallbacks().isEmpty(); i++) Thread.sleep(20);
        // the Wi-Fi network the client asked for comes up
        Network network = ShadowNetwork.newInstance(101);
        shadowOf(cm).getNetworkCallbacks().iterator().next().onAvailable(network);
        for (int i = 0; i < 3000 && wifi.getConfiguredNetworks().size() > 0; i++) Thread.sleep(20);
        assertEquals(Arrays.asList("POST /wispr/logoff"), server.requests);
        assertEquals(0, wifi.getConfiguredNetworks().size());
    }
}
