package com.v3d.equalcore.internal.alerting.cube.volume.data;

import com.v3d.equalcore.external.manager.alerting.data.EQVolumeDetailsAlerting;

/**
 * Types can read volume details from the volume query
 * under the manager interface
 */
public class VolumeDetails implements EQVolumeDetailsAlerting {

    // Individual totals
    public long mobileVolume = 0;
    /**
     * These fields are public so the query can add into them. Each row fills only one of the three
     * fields; the others stay 0 unless rows for the same date are merged in.
     */
    public long roamingVolume = 0;
    public long wifiVolume = 0;

    /**
     * @return the Mobile volume in bytes
     */
    @Override
    public long getMobileVolumeInBytes() {
        return mobileVolume;
    }

    /**
     * @return the Wi-Fi volume en bytes
     */
    @Override
    public long getWiFiVolumeInBytes() {
        return wifiVolume;
    }

    /**
     * @return the Roaming volume en bytes
     */
    @Override
    public long getRoamingVolumeInBytes() {
        return roamingVolume;
    }
}
