/*
 * Holds GPS collection settings as final fields set once and exposed through getters: the
 * criteria, active and enabled flags, a count and a GpsConfig.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Gps schedule parameters
 */
public class GpsScheduleParams implements ScheduleParams {
  public final ScheduleCriteria criteria;
  public final boolean active;
  public final int count;
  public final GpsConfig gpsConfig;
  public final boolean enabled;

  /**
   * Criteria comes first here, whereas several other ScheduleParams classes take it as the last
   * argument.
   */
  public GpsScheduleParams(ScheduleCriteria criteria, boolean active, int count, GpsConfig gpsConfig, boolean enabled) {
    this.criteria = criteria;
    this.active = active;
    this.count = count;
    this.gpsConfig = gpsConfig;
    this.enabled = enabled;
  }

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getCount() {
    return count;
  }

  public GpsConfig getGpsConfig() {
    return gpsConfig;
  }

  public boolean isEnabledFlag() {
    return enabled;
  }

  public boolean isActive() {
    return active;
  }

  /**
   * The default is a fresh ScheduleCriteria, inactive, disabled, count -1 and a new GpsConfig,
   * leaving no reference field null.
   */
  public GpsScheduleParams() {
    this(new ScheduleCriteria(), false, -1, new GpsConfig(), false);
  }
}
