/*
 * Reads battery level data for an alert from a local BatteryAlertDatabase instead of a bound
 * service. Each lookup runs through the inherited callWithRetry under the ALERTING_BATTERY_MANAGER
 * action and the BATTERY_LEVELS operation name.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.RetryingCaller;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.data.EQBatteryLevelsAlerting;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.alerting.battery.BatteryAlertDatabase;

import java.util.concurrent.Callable;

/**
 * Client that represents all callers to Battery Alerting service
 */
public class BatteryAlertingClient extends RetryingCaller{

    public final BatteryAlertDatabase batteryStore;

    public BatteryAlertingClient(Context context, NoOpTracker trackerRef, Tracker eqTracker) {
        super(context, trackerRef, eqTracker);
        // The store is built once per client from the same context given to the base class, with
        // "AlertBattery" passed to its constructor.
        batteryStore =  new BatteryAlertDatabase(context, "AlertBattery");
    }

    public EQBatteryLevelsAlerting getBatteryLevels(final EQAlert alert) {
        return callWithRetry("ALERTING_BATTERY_MANAGER", "BATTERY_LEVELS", new Callable<EQBatteryLevelsAlerting>() {
            @Override
            public EQBatteryLevelsAlerting call() {
                // The cast throws ClassCastException if alert is an EQAlert that is not a
                // BaseAlert. That happens inside call(), so it surfaces through callWithRetry.
                return batteryStore.getBatteryLevels((BaseAlert) alert);
            }
        });
    }
}
