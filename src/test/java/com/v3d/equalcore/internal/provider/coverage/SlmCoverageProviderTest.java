package com.v3d.equalcore.internal.provider.coverage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.provider.CoverageSettings;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQCoverageKpi;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job "coverage": Wi-Fi RSSI readings are discretised into coverage KPIs (offset and thresholds filter them). */
@RunWith(RobolectricTestRunner.class)
public class SlmCoverageProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @After
    public void tearDown() { KernelApi.release(); }

    @Test
    public void wifiRssiStepsBecomeCoverageKpis() throws Exception {
        ManagerRegistry registry = Providers.kernel();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        wifi.setWifiEnabled(true);
        registry.getResultsDao().setEnabled(EQServiceMode.SLM, EQService.COVERAGE);
        // Wi-Fi only (net type 1), RSSI kept between -100 and -40 dBm, steps of 8 dB at least
        Providers.service(new KpiAnonymousFilter(false, Collections.<String>emptyList()), registry,
                new ClusterSettings(), new CoverageSettings(true, 1, -40, -100, 8, false, 0, 0, new GpsConfig())).start();
        ShadowLooper.idleMainLooper();
        rssi(-61);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();

        rssi(-64); // under the offset
        rssi(-30); // above the upper threshold
        rssi(-75);

        List<EQCoverageKpi> stored = new ArrayList<>();
        for (EQKpiInterface kpi : registry.getResultsDao().getUnsentKpis()) if (kpi instanceof EQCoverageKpi) stored.add((EQCoverageKpi) kpi);
        assertEquals(1, stored.size());
        assertEquals(-61, stored.get(0).getWifiInfoStart().getRssi());
        assertEquals(-75, stored.get(0).getWifiInfoEnd().getRssi());
    }

    private void rssi(int dbm) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Livebox-1234");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setRssi(dbm);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, dbm));
        ShadowLooper.idleMainLooper();
    }
}
