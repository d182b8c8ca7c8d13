/*
 * Reads battery history from a local cube store named devicebattery. Each query runs inside the
 * inherited callWithRetry under the BATTERY_MANAGER tag, with its own operation tag.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.external.manager.result.data.cube.EQBatteryLevels;
import com.v3d.equalcore.external.manager.result.data.cube.EQLostBatteryLevels;
import com.v3d.equalcore.internal.cube.battery.BatteryCubeStore;
import com.v3d.equalcore.service.binding.RetryingCaller;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Wrap access to {@link BatteryCubeStore}
 */
public class BatteryEndpoint extends RetryingCaller {

    private final BatteryCubeStore batteryCube;

    public BatteryEndpoint(Context context, NoOpTracker dqaProcessTracker, Tracker nodqaProcessTracker) {
        super(context, dqaProcessTracker, nodqaProcessTracker);

        // One store per endpoint, built once in the constructor and reused by both queries.
        batteryCube = new BatteryCubeStore(context, "devicebattery");
    }

    public EQBatteryLevels getBatteryLevels(final Date startDate) {
        return callWithRetry("BATTERY_MANAGER", "BATTERY_LEVELS", new Callable<EQBatteryLevels>() {
            @Override
            public EQBatteryLevels call() {
                // The start date goes to the store unchanged; the two methods differ only in their
                // operation tag and in asking for levels or for lost levels.
                return batteryCube.getBatteryLevels(startDate);
            }
        });
    }

    public EQLostBatteryLevels getLostBatteryLevels(final Date startDate) {
        return callWithRetry("BATTERY_MANAGER", "BATTERY_LEVELS_LOST", new Callable<EQLostBatteryLevels>() {
            @Override
            public EQLostBatteryLevels call() {
                return batteryCube.getBatteryLevelLosses(startDate);
            }
        });
    }

}
