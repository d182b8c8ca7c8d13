/*
 * Reports a lost battery percentage and its duration in milliseconds.
 */
package com.v3d.equalcore.external.manager.result.data.cube;

public interface EQLostBatteryLevelDetails {
    long getLostBatteryDurationInMilliseconds();

    int getLostBatteryPercentage();
}
