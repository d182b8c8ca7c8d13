package com.orange.evdalor.pairing.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class AvailableWifiFragmentTest {

    static String row(LinearLayout list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.pairing_wifi_list_item_ssid_tv)).getText().toString();
    }

    static ScanResult scan(String ssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.level = level;
        return r;
    }

    @Test
    public void listRules() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        app.finalizeAppBootstrap();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        PairingHomeActivity lists = Robolectric.buildActivity(PairingHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LinearLayout available = lists.findViewById(R.id.pairing_home_available_fragment)
                .findViewById(R.id.pairing_wifi_list_fragment_ll_wifi_list);
        LinearLayout unreachable = lists.findViewById(R.id.pairing_home_unreachable_fragment)
                .findViewById(R.id.pairing_wifi_list_fragment_ll_wifi_list);
        // nothing around: both lists say so
        assertEquals(0, available.getChildCount());
        assertEquals("Aucun réseau Wi-Fi disponible", ((TextView) lists.findViewById(R.id.pairing_home_available_fragment)
                .findViewById(R.id.pair_wifi_no_result)).getText().toString());
        assertEquals(0, unreachable.getChildCount());

        // the box's own SSID is left out; open networks show no padlock, secured unknown ones do
        shadowOf(wm).setScanResults(Arrays.asList(scan("examplebox", "[WPA2-PSK-CCMP][ESS]", -30),
                scan("Libre", "[ESS]", -60), scan("Voisin", "[WPA2-PSK-CCMP][ESS]", -50)));
        for (String ssid : new String[]{"Zeta", "Alpha"}) {
            WifiConfiguration saved = new WifiConfiguration();
            saved.SSID = "\"" + ssid + "\"";
            wm.addNetwork(saved);
        }
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(2, available.getChildCount());
        assertEquals("Voisin", row(available, 0));
        assertEquals(android.view.View.VISIBLE, available.getChildAt(0).findViewById(R.id.pairing_wifi_list_item_padlock_iv).getVisibility());
        assertEquals("Libre", row(available, 1));
        assertEquals(android.view.View.GONE, available.getChildAt(1).findViewById(R.id.pairing_wifi_list_item_padlock_iv).getVisibility());
        // saved networks out of range, by name
        assertEquals(2, unreachable.getChildCount());
        assertEquals("Alpha", row(unreachable, 0));
        assertEquals("Zeta", row(unreachable, 1));

        // a saved network can be forgotten from its row's options
        unreachable.getChildAt(0).performClick();
        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(options.getListView()).performItemClick(1);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, unreachable.getChildCount());
        assertEquals("Zeta", row(unreachable, 0));
    }
}
