/*
 * Plain holder for one lost-battery measurement: callers set the two public fields directly, both
 * start at zero, and the interface getters return them unchanged.
 */
package com.v3d.equalcore.internal.battery.levels;

import com.v3d.equalcore.external.manager.result.data.cube.EQLostBatteryLevelDetails;

public class LostBatteryDetails implements EQLostBatteryLevelDetails {

    public int lostBatteryPercentage = 0;
    public long lostBatteryDurationInMilliseconds = 0;

    @Override
    public long getLostBatteryDurationInMilliseconds() {
        return lostBatteryDurationInMilliseconds;
    }

    @Override
    public int getLostBatteryPercentage() {
        return lostBatteryPercentage;
    }
}
