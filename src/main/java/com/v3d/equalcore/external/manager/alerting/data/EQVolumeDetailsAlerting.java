package com.v3d.equalcore.external.manager.alerting.data;

/** 
 * VolumeDetailsAlerting, volume details for alerting.
 */
public interface EQVolumeDetailsAlerting {
    long getMobileVolumeInBytes();

    long getRoamingVolumeInBytes();

    long getWiFiVolumeInBytes();
}
