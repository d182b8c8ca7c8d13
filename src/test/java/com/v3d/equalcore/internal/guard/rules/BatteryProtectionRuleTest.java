package com.v3d.equalcore.internal.guard.rules;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.v3d.equalcore.internal.engine.guard.ProtectionListener;
import com.v3d.equalcore.internal.rule.config.BatteryProtectionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Guard rule 1001: a low, discharging battery pauses the collection; charging above the threshold resumes it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryProtectionRuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> actions = new ArrayList<>();

    private BatteryProtectionRule rule(boolean enabled) {
        return new BatteryProtectionRule(app, new ProtectionListener() {
            public void onProtectionChanged(ProtectionRule r, int action) { actions.add(action); }
            public boolean onAlert(ProtectionRule r, int action) { return false; }
        },
                new BatteryProtectionConfig(enabled, 15, false), Looper.getMainLooper(), new BatteryThreshold());
    }

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lowBatteryActivatesAndChargingAboveThresholdDeactivates() {
        battery(16, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryProtectionRule above = rule(true);
        assertEquals(1, above.start());
        above.stop();
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(2, rule(false).start());
        assertEquals(0, actions.size());

        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryProtectionRule rule = rule(true);
        assertEquals(0, rule.start());
        assertEquals(List.of(255), actions);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        battery(14, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(0, rule.getState());
        battery(15, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(List.of(255, 266), actions);
        assertEquals(2, rule.getState());
    }
}
