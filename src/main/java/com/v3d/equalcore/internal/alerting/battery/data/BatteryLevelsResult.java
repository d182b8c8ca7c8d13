package com.v3d.equalcore.internal.alerting.battery.data;

import com.v3d.equalcore.external.manager.alerting.data.EQBatteryLevelsAlerting;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the battery levels read for an alert, by date
 *
 */
public class BatteryLevelsResult implements EQBatteryLevelsAlerting {

    /**
     * Samples are keyed by date. HashMap order is not chronological, so callers must sort if order
     * matters.
     */
    public final Map<Date,Integer> batteryLevels;

    public BatteryLevelsResult() {
        this.batteryLevels = new HashMap<>(144);
    }

    @Override
    public Map<Date, Integer> getBatteryLevelsAtDate() {
        // Returns the map itself, so changes made by callers show up in this result.
        return batteryLevels;
    }
}
