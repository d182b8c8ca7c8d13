package com.v3d.equalcore.internal.provider.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import java.net.InetAddress;
import java.util.Collections;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import com.v3d.equalcore.internal.provider.events.EQAggregateBearerChanged;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

/** Job "bearer/technology": a Wi-Fi connection becomes the aggregate bearer WIFI, for each SIM the provider watches. */
@RunWith(RobolectricTestRunner.class)
public class NetworkKpiProviderTest {

    @Test
    public void wifiConnectionChangesTheAggregateBearer() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(7, tm);
        shadowOf((SubscriptionManager) c.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfoList(Collections.singletonList(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).setMcc("208").setMnc("01").buildSubscriptionInfo()));
        ProviderService service = Providers.service();
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.AGGREGATE_BEARER_CHANGED);
        assertTrue(service.registerListener(recorder));
        service.start();
        ShadowLooper.idleMainLooper();

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Livebox-1234");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(info);
        c.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();

        assertTrue(recorder.types.toString(), recorder.types.contains(EQKpiEvents.AGGREGATE_BEARER_CHANGED));
        EQAggregateBearerChanged e = (EQAggregateBearerChanged) recorder.events.get(recorder.events.size() - 1);
        assertEquals(EQNetworkGeneration.WIFI, e.getNetworkType().getGeneration());
    }
}
