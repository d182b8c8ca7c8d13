package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** Scan results reach the manager through its receivers; the best network to join is chosen. */
@RunWith(RobolectricTestRunner.class)
public class WifiStateManagerTest {

    static ScanResult ap(String ssid, int level) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:" + (50 + level), "[ESS]", level, 2412);
    }

    @Test
    public void prefersOrangeHotspotElseStrongestUnsavedNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Livebox-1234\"";
        wifi.addNetwork(saved);
        WifiStateManager.instance = null; // a fresh process: singletons of earlier tests in this JVM hold old contexts
        WifiStateManager manager = WifiStateManager.getInstance();
        manager.registerReceivers();

        shadowOf(wifi).setScanResults(Arrays.asList(ap("Livebox-1234", -40), ap("orange", -80), ap("CafeWifi", -60), ap("Gare", -70)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("orange", manager.findBestNetwork().ssid);

        shadowOf(wifi).setScanResults(Arrays.asList(ap("Livebox-1234", -40), ap("Gare", -70), ap("CafeWifi", -60)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("CafeWifi", manager.findBestNetwork().ssid);
    }
}
