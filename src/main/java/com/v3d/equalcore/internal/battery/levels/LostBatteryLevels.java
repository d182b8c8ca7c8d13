/*
 * Maps dates to lost-battery details; the getter returns the live public HashMap itself, so
 * entries added through the field or the getter end up in the same map.
 */
package com.v3d.equalcore.internal.battery.levels;

import com.v3d.equalcore.external.manager.result.data.cube.EQLostBatteryLevelDetails;
import com.v3d.equalcore.external.manager.result.data.cube.EQLostBatteryLevels;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LostBatteryLevels implements EQLostBatteryLevels {

    public final Map<Date, EQLostBatteryLevelDetails> lostBatteryLevels = new HashMap<>(144);

    public Map<Date, EQLostBatteryLevelDetails> getLostBatteryLevel() {
        return lostBatteryLevels;
    }
}
