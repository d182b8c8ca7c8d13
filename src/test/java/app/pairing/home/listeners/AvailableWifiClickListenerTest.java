package app.pairing.home.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.pairing.ui.home.PairingHomeActivity;
import com.orange.monreseau.pairing.ui.privateconnexion.PairingPrivateConnectionActivity;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import app.wifi.WifiStateManager;

/** In the Wi-Fi lists, tapping a network in range starts its pairing; a saved network out of range can be forgotten. */
@RunWith(RobolectricTestRunner.class)
public class AvailableWifiClickListenerTest {

    static ViewGroup rows(PairingHomeActivity home, int fragmentId) {
        return home.getSupportFragmentManager().findFragmentById(fragmentId).getView().findViewById(R.id.pairing_wifi_list_fragment_ll_wifi_list);
    }

    static String ssid(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.pairing_wifi_list_item_ssid_tv)).getText().toString();
    }

    @Test
    public void tapInRangePairsAndMenuForgetsOutOfRange() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Maison\"";
        wifi.addNetwork(home);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("CafeWifi", "00:11:22:33:44:01", "[ESS]", -70, 2412),
                ShadowScanResult.newInstance("Livebox-1234", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -45, 2412)));
        app.finalizeAppBootstrap();
        WifiStateManager.getInstance().registerReceivers();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();

        PairingHomeActivity pairing = Robolectric.buildActivity(PairingHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup available = rows(pairing, R.id.pairing_home_available_fragment);
        assertEquals(2, available.getChildCount());
        assertEquals("Livebox-1234", ssid(available, 0)); // strongest first
        available.getChildAt(0).performClick();
        assertEquals(PairingPrivateConnectionActivity.class.getName(), shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Livebox-1234", WifiStateManager.getInstance().currentNetwork.ssid);

        ViewGroup unreachable = rows(pairing, R.id.pairing_home_unreachable_fragment);
        assertEquals(1, unreachable.getChildCount());
        assertEquals("Maison", ssid(unreachable, 0));
        unreachable.getChildAt(0).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, menu.isShowing());
        shadowOf(menu.getListView()).performItemClick(1); // forget
        ShadowLooper.idleMainLooper();
        assertEquals(0, wifi.getConfiguredNetworks().size());
    }
}
