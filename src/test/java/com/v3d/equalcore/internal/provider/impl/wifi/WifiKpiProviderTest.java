package com.v3d.equalcore.internal.provider.impl.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.WiFiBand;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.ComponentListConfig;
import com.v3d.equalcore.internal.configuration.model.settings.BeaconFlag;
import com.v3d.equalcore.internal.configuration.model.settings.CallFlag;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingSettings;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WifiKpiProviderTest {

    @Test
    public void connectingRaisesStatusEventAndFillsTheWifiPart() throws Exception {
        EQWiFiKpiPart part = connect(new KpiAnonymousFilter(false, Collections.<String>emptyList()));
        assertTrue(part.toString(), String.valueOf(part.getSsid()).contains("Livebox-1234"));
        assertEquals("00:11:22:33:44:55", part.getBssid());
        assertEquals(WiFiBand.BAND_5GHz, part.getBand());
        assertEquals(-61, part.getRssi());
    }

    /** Anonymous mode hides the BSSID and keeps only the fields the customer config leaves in clear (here the SSID). */
    @Test
    public void anonymousModeHidesTheBssid() throws Exception {
        EQWiFiKpiPart part = connect(new KpiAnonymousFilter(true, Collections.singletonList(KpiAnonymousFilter.FIELD_SSID)));
        assertTrue(String.valueOf(part.getSsid()).contains("Livebox-1234"));
        assertFalse(String.valueOf(part.getBssid()).contains("00:11:22"));
    }

    private static EQWiFiKpiPart connect(KpiAnonymousFilter anonymous) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ProviderService service = Providers.service(anonymous);
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.WIFI_STATUS_CHANGED);
        assertTrue(service.registerListener(recorder));
        service.start();
        ShadowLooper.idleMainLooper();

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Livebox-1234");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setFrequency(5180);
        shadowOf(info).setRssi(-61);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(info);
        wifiEnabled(c);

        assertTrue(recorder.types.toString(), recorder.types.contains(EQKpiEvents.WIFI_STATUS_CHANGED));
        EQWiFiKpiPart part = service.fillKpi(new EQWiFiKpiPart());
        assertEquals(EQWiFiStatus.CONNECTED, part.getStatus());
        return part;
    }

    private static void wifiEnabled(Context c) {
        c.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
    }

    /** A config update whose only change is the provider's "enabled" flag switches it off, then on again. */
    @Test
    public void configUpdateSwitchesTheProviderOffAndOn() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        ProviderService service = Providers.service();
        service.start();
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.WIFI_STATUS_CHANGED);
        service.registerListener(recorder);
        for (boolean enabled : new boolean[]{false, true}) {
            service.updateConfiguration(new ComponentListConfig(true, new ArrayList<>(Arrays.asList(new RoamingConfig(enabled, false, false, RoamingMode.OFF),
                    new CallFlag(true), new BeaconFlag(true), new RoamingSettings(true, false, false, RoamingMode.OFF)))));
            recorder.replayed.clear();
            wifiEnabled(c);
            // a status event of its own, not the last one replayed to listeners after the update
            assertEquals(enabled, recorder.replayed.contains(false));
        }
    }
}
