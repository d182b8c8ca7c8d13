/*
 * Exposes volume totals in bytes for mobile, roaming and WiFi, plus a per-date breakdown whose
 * entries carry the same three byte counts for each day.
 */
package com.v3d.equalcore.external.manager.alerting.data;

import java.util.Date;
import java.util.Map;

/** 
 * VolumeResultAlerting, volume result for alerting.
 */
public interface EQVolumeResultAlerting {
    Map<Date, EQVolumeDetailsAlerting> getDayByDayUsage();

    long getTotalMobileVolumeInBytes();

    long getTotalRoamingVolumeInBytes();

    long getTotalWiFiVolumeInBytes();
}
