/*
 * Describes a KPI collection task with its ScheduleCriteria: an enabled flag, a count, a map from
 * KPI event to KpiMapping, a timeout and a GPS configuration. The constructor sets all fields, and
 * timeout alone is non-final and may be changed later.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.util.HashMap;

/**
 * Kpi schedule parameters
 */
public class KpiScheduleParams implements ScheduleParams {
  /**
   * getKpiMappings returns this same HashMap instance, so entries a caller adds or removes show up
   * in this object.
   */
  public final HashMap<EQKpiEvents, KpiMapping> kpiMappings;
  public int timeout;
  public final boolean enabled;
  public final GpsConfig gpsConfig;
  public final ScheduleCriteria criteria;
  public final int count;

  public KpiScheduleParams(boolean enabled,
                           int count,
                           HashMap<EQKpiEvents, KpiMapping> kpiMappings,
                           int timeout,
                           GpsConfig gpsConfig,
                           ScheduleCriteria criteria) {
    this.kpiMappings = kpiMappings;
    this.timeout = timeout;
    this.enabled = enabled;
    this.gpsConfig = gpsConfig;
    this.criteria = criteria;
    this.count = count;
  }

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getCount() {
    return count;
  }

  public HashMap<EQKpiEvents, KpiMapping> getKpiMappings() {
    return kpiMappings;
  }

  public GpsConfig getGpsConfig() {
    return gpsConfig;
  }

  public int getTimeout() {
    return timeout;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * The default is disabled, with count 1, an empty mapping map, timeout -1, a new GpsConfig and a
   * new ScheduleCriteria.
   */
  public KpiScheduleParams() {
    this(false, 1, new HashMap<EQKpiEvents, KpiMapping>(), -1, new GpsConfig(), new ScheduleCriteria());
  }
}
