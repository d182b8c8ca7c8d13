package com.v3d.equalcore.external.manager.alerting.data;

/** 
 * BatteryLevelsAlerting, battery levels for alerting.
 */
public interface EQBatteryLevelsAlerting {
	
}
