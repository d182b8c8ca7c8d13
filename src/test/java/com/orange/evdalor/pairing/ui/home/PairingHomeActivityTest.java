package com.orange.evdalor.pairing.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.evdalor.EvdaLorApp;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.monreseau.pairing.ui.privateconnexion.PairingPrivateConnectionActivity;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.wifi.WifiStateManager;

@RunWith(RobolectricTestRunner.class)
public class PairingHomeActivityTest {

    static String row(LinearLayout list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.pairing_wifi_list_item_ssid_tv)).getText().toString();
    }

    @Test
    public void homeNetworkBlocShowsBothListsAndHandsTheTappedNetworkToPairing() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        app.finalizeAppBootstrap();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        ScanResult weak = new ScanResult(), strong = new ScanResult();
        weak.SSID = "Cafe"; weak.capabilities = "[WPA2-PSK-CCMP][ESS]"; weak.level = -85;
        strong.SSID = "Voisin"; strong.capabilities = "[WPA2-PSK-CCMP][ESS]"; strong.level = -40;
        shadowOf(wm).setScanResults(Arrays.asList(weak));
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Maison\"";
        wm.addNetwork(saved);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.home_activity_cbv_connexion).performClick();
        assertEquals(381, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(381, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(home).getNextStartedActivity();
        PairingHomeActivity lists = Robolectric.buildActivity(PairingHomeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // a new scan reaches the open lists through the bus
        shadowOf(wm).setScanResults(Arrays.asList(weak, strong));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();

        LinearLayout available = lists.findViewById(R.id.pairing_home_available_fragment)
                .findViewById(R.id.pairing_wifi_list_fragment_ll_wifi_list);
        LinearLayout unreachable = lists.findViewById(R.id.pairing_home_unreachable_fragment)
                .findViewById(R.id.pairing_wifi_list_fragment_ll_wifi_list);
        assertEquals(2, available.getChildCount());
        assertEquals("Voisin", row(available, 0));
        assertEquals("Cafe", row(available, 1));
        assertEquals(1, unreachable.getChildCount());
        assertEquals("Maison", row(unreachable, 0));

        available.getChildAt(1).performClick();
        assertEquals("Cafe", WifiStateManager.getInstance().currentNetwork.ssid);
        assertEquals(PairingPrivateConnectionActivity.class.getName(),
                shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
    }
}
