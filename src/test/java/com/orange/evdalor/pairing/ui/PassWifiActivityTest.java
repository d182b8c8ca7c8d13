package com.orange.evdalor.pairing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.hotspot.HotspotLoginService;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class PassWifiActivityTest {

    /** Polls for up to 15 s: the hotspot's internet probe gives up after 10 s without a Wi-Fi network callback. */
    static Intent await(Supplier<Intent> next) throws InterruptedException {
        Intent got = null;
        for (int i = 0; i < 1500 && got == null; i++) {
            ShadowLooper.idleMainLooper();
            got = next.get();
            if (got == null) Thread.sleep(10);
        }
        return got;
    }

    @Test
    public void passUsedOnTheHotspotLogsInWithTheTypedCredentialsAndBuyOpensTheShop() throws Exception {
        EvdaLorApp ctx = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ctx.finalizeAppBootstrap();
        // the operator hotspot is in range and the phone gets associated to it
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "orange";
        hotspot.capabilities = "[ESS]";
        hotspot.level = -55;
        shadowOf(wm).setScanResults(Arrays.asList(hotspot));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("orange");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("10.12.0.7"));
        shadowOf(wm).setConnectionInfo(info);

        PassWifiActivity pass = Robolectric.buildActivity(PassWifiActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ctx.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        ((EditText) pass.findViewById(R.id.pairing_pass_wifi_et_use_login)).setText("client42");
        ((EditText) pass.findViewById(R.id.pairing_pass_wifi_et_use_password)).setText("pass-123");
        pass.findViewById(R.id.pairing_pass_wifi_bt_use).performClick();
        // associated, no internet yet: the captive portal login is started with the typed pass
        Intent login = await(() -> {
            for (Intent i = shadowOf(ctx).getNextStartedService(); i != null; i = shadowOf(ctx).getNextStartedService()) {
                if (HotspotLoginService.class.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
        assertNotNull(login);
        assertEquals("client42", login.getStringExtra("extra_username"));
        assertEquals("pass-123", login.getStringExtra("extra_password"));

        pass.findViewById(R.id.pairing_pass_wifi_bt_buy).performClick();
        Intent shop = await(() -> shadowOf(ctx).getNextStartedActivity());
        assertEquals("http://127.0.0.1:8085/wifi_pass_redirect", shop.getDataString());
    }
}
