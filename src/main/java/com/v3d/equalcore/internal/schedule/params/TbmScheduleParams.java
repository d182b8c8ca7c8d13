/*
 * Holds time-based monitoring task settings with their ScheduleCriteria: an enabled flag, a count,
 * KPI event mappings, a timeout, a GPS configuration, an interval and a TbmCollectMode. Its fields
 * match KpiScheduleParams with interval and collectMode added. timeout is the only field that can
 * change after construction.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmCollectMode;

import java.util.HashMap;

/**
 * Tbm schedule parameters
 */
public class TbmScheduleParams implements ScheduleParams {
  /**
   * getKpiMappings returns this same HashMap, so changes made through it are seen here.
   */
  public final HashMap<EQKpiEvents, KpiMapping> kpiMappings;
  public int timeout;
  public final boolean enabled;
  public final GpsConfig gpsConfig;
  public final int interval;
  public final TbmCollectMode collectMode;
  public final ScheduleCriteria criteria;
  public final int count;

  /**
   * interval and collectMode sit between gpsConfig and criteria in the argument list, so a call
   * adapted from KpiScheduleParams must insert them there.
   */
  public TbmScheduleParams(boolean enabled,
                           int count,
                           HashMap<EQKpiEvents, KpiMapping> kpiMappings,
                           int timeout,
                           GpsConfig gpsConfig,
                           int interval,
                           TbmCollectMode collectMode,
                           ScheduleCriteria criteria) {
    this.kpiMappings = kpiMappings;
    this.timeout = timeout;
    this.enabled = enabled;
    this.gpsConfig = gpsConfig;
    this.interval = interval;
    this.collectMode = collectMode;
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

  public int getInterval() {
    return interval;
  }

  public HashMap<EQKpiEvents, KpiMapping> getKpiMappings() {
    return kpiMappings;
  }

  public GpsConfig getGpsConfig() {
    return gpsConfig;
  }

  public TbmCollectMode getCollectMode() {
    return collectMode;
  }

  public int getTimeout() {
    return timeout;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * The default is disabled, with count 0, empty mappings, timeout and interval -1, a new
   * GpsConfig, TbmCollectMode.RAW and a new ScheduleCriteria.
   */
  public TbmScheduleParams() {
    this(false, 0, new HashMap<EQKpiEvents, KpiMapping>(), -1, new GpsConfig(), -1, TbmCollectMode.RAW, new ScheduleCriteria());
  }
}
