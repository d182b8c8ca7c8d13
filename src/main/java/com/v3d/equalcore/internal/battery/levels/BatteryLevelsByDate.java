/*
 * Holds battery levels keyed by date; the getter hands back the same mutable public HashMap that
 * callers fill directly.
 */
package com.v3d.equalcore.internal.battery.levels;

import com.v3d.equalcore.external.manager.result.data.cube.EQBatteryLevels;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BatteryLevelsByDate implements EQBatteryLevels {

    public final Map<Date, Integer> batteryLevels = new HashMap<>(144);

    public Map<Date, Integer> getBatteryLevelsAtDate() {
        return batteryLevels;
    }
}
