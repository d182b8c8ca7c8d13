package com.v3d.equalcore.internal.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/** Job "event/snapshot dispatch": each event reaches its listeners with a snapshot; a late listener gets the last one replayed; an unregistered one nothing. */
@RunWith(RobolectricTestRunner.class)
public class KpiProviderHostTest {

    @Test
    public void eventsCarrySnapshotsAndTheLastIsReplayedToLateListeners() {
        Context c = RuntimeEnvironment.getApplication();
        ProviderService service = Providers.service();
        Providers.Recorder early = new Providers.Recorder(EQKpiEvents.BATTERY_LEVEL_CHANGED);
        service.registerListener(early);
        service.start();
        battery(c, 40);
        battery(c, 35);
        assertEquals(35, early.snapshots.get(early.snapshots.size() - 1).getBatteryInfo().getBatteryLevel());
        assertEquals(false, early.replayed.get(early.replayed.size() - 1));

        Providers.Recorder late = new Providers.Recorder(EQKpiEvents.BATTERY_LEVEL_CHANGED);
        service.registerListener(late);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(true), late.replayed);
        assertEquals(35, late.snapshots.get(0).getBatteryInfo().getBatteryLevel());

        service.unregisterListener(early);
        int seen = early.types.size();
        battery(c, 30);
        assertEquals(seen, early.types.size());
        assertEquals(Arrays.asList(true, false), late.replayed);
    }

    private static void battery(Context c, int level) {
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        c.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED)); // what makes the provider read the level
        ShadowLooper.idleMainLooper();
    }
}
