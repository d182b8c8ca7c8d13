package app.pairing.assistant.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.orange.evdalor.EvdaLorApp;
import com.orange.monreseau.pairing.ui.privateconnexion.PairingPrivateConnectionActivity;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Collections;

import app.settings.SettingsConfigManager;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;

/** The Livebox assistant's key choice: WPS offered when the box has it, QR scan through the camera-permission flow, manual key. */
@RunWith(RobolectricTestRunner.class)
public class KeyChoiceFragmentTest {

    PairingPrivateConnectionActivity pairing;

    Fragment shown() {
        ShadowLooper.idleMainLooper();
        return pairing.getSupportFragmentManager().findFragmentById(R.id.livebox_connection_frame_layout);
    }

    void tap(int id) {
        shown().getView().findViewById(id).performClick();
    }

    @Test
    public void keyChoiceOffersWpsQrAndManualKey() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        app.finalizeAppBootstrap();
        // the user picked this box from the scanned networks
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult box = ShadowScanResult.newInstance("Livebox-1234", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][WPS][ESS]", -50, 2412);
        shadowOf(wifi).setScanResults(Collections.singletonList(box));
        WifiStateManager.getInstance().currentNetwork = new WifiAccessPoint(box);
        ActivityController<PairingPrivateConnectionActivity> c = Robolectric.buildActivity(PairingPrivateConnectionActivity.class,
                new Intent(app, PairingPrivateConnectionActivity.class)).setup();
        pairing = c.get();
        KeyChoiceFragment choice = (KeyChoiceFragment) shown();
        assertTrue(((TextView) choice.getView().findViewById(R.id.pairing_how_to_get_livebox_key_choice_fragment_explanation))
                .getText().toString().contains("Livebox-1234"));
        assertEquals(View.VISIBLE, choice.getView().findViewById(R.id.pairing_how_to_get_livebox_key_choice_fragment_wps_button).getVisibility());

        // first QR use: the introduction screen, no camera request
        tap(R.id.pairing_how_to_get_livebox_key_choice_fragment_qr_code_button);
        assertEquals("QrScanFirstTimeFragment", shown().getClass().getSimpleName());
        pairing.getSupportFragmentManager().popBackStackImmediate();

        // later uses ask for the camera; a permanent refusal leads, at next resume, to the app's settings
        SettingsConfigManager.getInstance().setNotFirstQrcode(true);
        tap(R.id.pairing_how_to_get_livebox_key_choice_fragment_qr_code_button);
        ShadowActivity.PermissionsRequest request = shadowOf(pairing).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        pairing.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((DialogFragment) pairing.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog();
        dialog.findViewById(R.id.common_alert_dialog_fragment_bt_positive).performClick();
        Intent settings = shadowOf(pairing).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        tap(R.id.pairing_how_to_get_livebox_key_choice_fragment_manual_key_button);
        assertEquals("PairingKeyInputFragment", shown().getClass().getSimpleName());
    }
}
