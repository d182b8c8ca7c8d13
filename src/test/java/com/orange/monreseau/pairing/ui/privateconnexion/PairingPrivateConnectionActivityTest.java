package com.orange.monreseau.pairing.ui.privateconnexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.wifi.WifiConfiguration;
import android.widget.EditText;

import com.orange.evdalor.EvdaLorApp;
import com.orange.monreseau.connectivity.SecurityType;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.settings.SettingsConfigManager;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;

@RunWith(RobolectricTestRunner.class)
public class PairingPrivateConnectionActivityTest {

    @Test
    public void manualKeySavesBoxProfile() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        app.finalizeAppBootstrap();
        WifiConfiguration seen = new WifiConfiguration();
        seen.SSID = "\"examplebox-1234\"";
        WifiAccessPoint ap = new WifiAccessPoint(seen);
        ap.ssid = "examplebox-1234";
        ap.securityType = SecurityType.WPA2_PSK;
        WifiStateManager.getInstance().currentNetwork = ap;
        PairingPrivateConnectionActivity pairing = Robolectric.buildActivity(PairingPrivateConnectionActivity.class,
                PairingPrivateConnectionActivity.createManualKeyIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        // the Wi-Fi state refresh of start-up reselects the connected network (none here): select the box again
        WifiStateManager.getInstance().currentNetwork = ap;
        ((EditText) pairing.findViewById(R.id.fav_key_input_edit)).setText("secret-key");
        pairing.findViewById(R.id.fav_key_input_bt_connect).performClick();
        ShadowLooper.idleMainLooper();
        List<WifiConfiguration> saved = WifiStateManager.getInstance().wifiManager.getConfiguredNetworks();
        assertEquals(1, saved.size());
        assertEquals("\"examplebox-1234\"", saved.get(0).SSID);
        assertEquals("\"secret-key\"", saved.get(0).preSharedKey);
    }

    @Test
    public void qrScanSurvivesRecreationWhileCameraPromptIsPending() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        app.finalizeAppBootstrap();
        SettingsConfigManager.getInstance().setNotFirstQrcode(true);
        WifiAccessPoint ap = new WifiAccessPoint(new WifiConfiguration());
        ap.ssid = "examplebox-1234";
        WifiStateManager.getInstance().currentNetwork = ap;
        PairingPrivateConnectionActivity pairing = Robolectric.buildActivity(PairingPrivateConnectionActivity.class,
                PairingPrivateConnectionActivity.createQrCodeIntent(app)).setup().recreate().get();
        assertNull(pairing.currentFragment);
    }
}
