/*
 * Bundles the settings of a GPS roaming task with its ScheduleCriteria: count, timeout, target
 * URL, name, GPS configuration, forced and Wi-Fi-only flags, and roaming mode. Values are set once
 * through the constructor and read through getters. pending is the only field that can change
 * afterwards.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * GpsRoamingScheduleParams. Model for Gps Roaming task parameters.
 */
public class GpsRoamingScheduleParams implements ScheduleParams {
  public final boolean enabled;
  public final int count;
  public final int timeout;
  public final String url;
  /**
   * Unlike every other field here it is not final, so code holding the object can flip it after
   * construction, and isPending reports the current value.
   */
  public boolean pending;
  public final boolean wifiOnly;
  public final String name;
  public final GpsConfig gpsConfig;
  public final boolean forced;
  public final RoamingMode roamingMode;
  public final ScheduleCriteria criteria;

  public GpsRoamingScheduleParams(boolean enabled, int count, int timeout, String url, boolean pending, boolean wifiOnly, String name, GpsConfig gpsConfig, boolean forced, RoamingMode mode, ScheduleCriteria criteria) {
    this.enabled = enabled;
    this.count = count;
    this.timeout = timeout;
    this.url = url;
    this.pending = pending;
    this.wifiOnly = wifiOnly;
    this.name = name;
    this.gpsConfig = gpsConfig;
    this.forced = forced;
    this.roamingMode = mode;
    this.criteria = criteria;
  }

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public GpsConfig getGpsConfig() {
    return gpsConfig;
  }

  public int getCount() {
    return count;
  }

  public String getName() {
    return name;
  }

  public RoamingMode getRoamingMode() {
    return roamingMode;
  }

  public int getTimeout() {
    return timeout;
  }

  public String getUrl() {
    return url;
  }

  public boolean isForced() {
    return forced;
  }

  public boolean isWifiOnly() {
    return wifiOnly;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isPending() {
    return pending;
  }

  /**
   * The default instance is disabled, with count and timeout 0 and no URL. The URL is null, so
   * callers of getUrl must allow for it. The name is "undefined", the flags pending, Wi-Fi only
   * and forced are all false, and it gets a new GpsConfig and RoamingMode.OFF.
   */
  public GpsRoamingScheduleParams() {
    this(false, 0, 0, null, false, false, "undefined", new GpsConfig(), false, RoamingMode.OFF, new ScheduleCriteria());
  }
}
