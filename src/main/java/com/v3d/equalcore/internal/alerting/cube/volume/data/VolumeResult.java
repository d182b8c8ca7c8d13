package com.v3d.equalcore.internal.alerting.cube.volume.data;

import com.v3d.equalcore.external.manager.alerting.data.EQVolumeDetailsAlerting;
import com.v3d.equalcore.external.manager.alerting.data.EQVolumeResultAlerting;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Totals are the sums of every row the query read. The day map is keyed by each row's DATE, and
 * its values are VolumeDetails, which the query casts back when merging.
 */
public class VolumeResult implements EQVolumeResultAlerting {

    // Collections
    public final Map<Date, EQVolumeDetailsAlerting> dayByDayUsage = new HashMap<>(7);

    // Totals
    public long totalMobileVolume = 0;
    public long totalRoamingVolume = 0;
    public long totalWifiVolume = 0;

    /**
     * Liste des consommations en bytes from the historic
     * @return map of the volume by day
     */
    @Override
    public Map<Date, EQVolumeDetailsAlerting> getDayByDayUsage() {
        // This returns the live map itself. Any change a caller makes shows in this result.
        return dayByDayUsage;
    }

    /**
     * @return le total des consommations Mobile based on the alert check (type, date, period, etc.) en bytes
     */
    @Override
    public long getTotalMobileVolumeInBytes() {
        return totalMobileVolume;
    }

    /**
     * @return le total des consommations Wi-Fi based on the alert check (type, date, period, etc.) en bytes
     */
    @Override
    public long getTotalWiFiVolumeInBytes() {
        return totalWifiVolume;
    }

    /**
     * @return le total des consommations Roaming based on the alert check (type, date, period, etc.) en bytes
     */
    @Override
    public long getTotalRoamingVolumeInBytes() {
        return totalRoamingVolume;
    }
}
