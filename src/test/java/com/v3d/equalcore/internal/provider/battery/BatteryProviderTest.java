package com.v3d.equalcore.internal.provider.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v3d.equalcore.external.manager.result.enums.EQBatteryPowerMode;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;
import com.v3d.equalcore.internal.provider.events.EQBatteryStateChanged;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryProviderTest {

    private static void battery(Context c, int level, int status, int plugged) {
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    @Test
    public void pluggingInRaisesLevelAndStateEventsAndFillsThePart() {
        Context c = RuntimeEnvironment.getApplication();
        battery(c, 40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        List<Intent> internal = new ArrayList<>();
        LocalBroadcastManager.getInstance(c).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { internal.add(intent); }
        }, new IntentFilter("com.v3d.equalcore.BATTERY_CHANGE_LEVEL_INTERNAL_BROADCAST"));

        ProviderService service = Providers.service();
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.BATTERY_LEVEL_CHANGED, EQKpiEvents.BATTERY_STATE_CHANGED);
        assertTrue(service.registerListener(recorder));
        service.start();
        ShadowLooper.idleMainLooper();

        battery(c, 41, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        c.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();

        assertTrue(recorder.types.toString(), recorder.types.contains(EQKpiEvents.BATTERY_STATE_CHANGED));
        assertTrue(recorder.types.contains(EQKpiEvents.BATTERY_LEVEL_CHANGED));
        Intent last = internal.get(internal.size() - 1);
        assertEquals(41, last.getIntExtra("com.v3d.equalcore.EXTRA_lEVEL", -1));
        assertEquals(EQBatteryStatus.CHARGING, last.getSerializableExtra("com.v3d.equalcore.EXTRA_STATE"));

        EQBatteryKpiPart part = service.fillKpi(new EQBatteryKpiPart());
        assertEquals(41, part.getBatteryLevel());
        assertEquals(EQBatteryStatus.CHARGING, part.getBatteryStatus());
    }

    /** Status/plug rules: charging without a known plug is not reported; a new plug alone is a power-mode change. */
    @Test
    public void chargingNeedsAKnownPlugAndAPlugChangeIsAPowerModeChange() {
        Context c = RuntimeEnvironment.getApplication();
        battery(c, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        ProviderService service = Providers.service();
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.BATTERY_STATE_CHANGED, EQKpiEvents.BATTERY_POWER_MODE_CHANGE);
        service.registerListener(recorder);
        service.start();
        ShadowLooper.idleMainLooper();
        recorder.types.clear();
        recorder.events.clear();

        battery(c, 50, BatteryManager.BATTERY_STATUS_CHARGING, 0);
        c.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertTrue(recorder.types.toString(), recorder.types.isEmpty());

        battery(c, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        c.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals(EQKpiEvents.BATTERY_STATE_CHANGED, recorder.types.get(0));
        assertEquals(EQBatteryStatus.CHARGING, ((EQBatteryStateChanged) recorder.events.get(0)).mBatteryStatus);

        battery(c, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        c.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals(EQKpiEvents.BATTERY_POWER_MODE_CHANGE, recorder.types.get(1));
        assertEquals(EQBatteryPowerMode.AC, ((EQBatteryStateChanged) recorder.events.get(1)).mBatteryPowerMode);
    }
}
