package com.v3d.equalcore.external.manager.alerting.data;

/** 
 * VolumeResultAlerting, volume result for alerting.
 */
public interface EQVolumeResultAlerting {
	
}
