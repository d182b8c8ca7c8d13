package com.v3d.equalcore.external.manager.alerting.data;

import java.util.Date;
import java.util.Map;

/** 
 * BatteryLevelsAlerting, battery levels for alerting.
 */
public interface EQBatteryLevelsAlerting {
    Map<Date, Integer> getBatteryLevelsAtDate();
}
