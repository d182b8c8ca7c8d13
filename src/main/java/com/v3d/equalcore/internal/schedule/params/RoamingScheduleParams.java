/*
 * Keeps roaming task settings with their ScheduleCriteria: enabled and active flags, a count, a
 * Wi-Fi-only flag and a RoamingMode. All fields are final and read through getters.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * RoamingScheduleParams. Model for Roaming task parameters.
 */
public class RoamingScheduleParams implements ScheduleParams {
  public final boolean enabled;
  public final int count;
  public final boolean wifiOnly;
  public final RoamingMode roamingMode;
  public final boolean active;
  public final ScheduleCriteria criteria;

  /**
   * active is taken second, before count, although the field is declared after roamingMode; the
   * mode argument is stored as roamingMode.
   */
  public RoamingScheduleParams(boolean enabled, boolean active, int count, boolean wifiOnly, RoamingMode mode, ScheduleCriteria criteria) {
    this.enabled = enabled;
    this.count = count;
    this.wifiOnly = wifiOnly;
    this.roamingMode = mode;
    this.active = active;
    this.criteria = criteria;
  }

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getCount() {
    return count;
  }

  public RoamingMode getRoamingMode() {
    return roamingMode;
  }

  public boolean isWifiOnly() {
    return wifiOnly;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isActive() {
    return active;
  }

  /**
   * The default is disabled and inactive, with count -1, not Wi-Fi only, RoamingMode.OFF and a new
   * ScheduleCriteria.
   */
  public RoamingScheduleParams() {
    this(false, false, -1, false, RoamingMode.OFF, new ScheduleCriteria());
  }
}
