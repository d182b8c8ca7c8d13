package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration option containing GPS settings and the mappings of
 * {@link com.v3d.equalcore.internal.provider.EQKpiEvents}
 *
 */
public class KpiGpsConfig extends BaseConfig
{

  /**
   * Gps configuration
   */
  public final GpsConfig gpsConfig;

  public final HashMap<EQKpiEvents, KpiMapping> kpiConfigs;

  /**
   * Constructor
   * @param pEnabled enable/disabled state
   * @param pGpsConfig GPS configuration
   * @param pLevel the level of the gps configuration
   * @param pKpiConfigs event mappings for each KPI
   */
  public KpiGpsConfig(boolean pEnabled, GpsConfig pGpsConfig, int pLevel, HashMap<EQKpiEvents, KpiMapping> pKpiConfigs)
  {
    super(pEnabled, pLevel);
    gpsConfig = pGpsConfig;
    kpiConfigs = pKpiConfigs;
  }

  /**
   * Constructor. Disabled parameter.
   */
  public KpiGpsConfig()
  {
    // Disabled defaults: level 0, a fresh GpsConfig and an empty mapping, so the getters never
    // return null.
    super(false, 0);
    gpsConfig = new GpsConfig();
    kpiConfigs = new HashMap<>();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean matches(Configuration pConfig) {
    if(pConfig instanceof KpiGpsConfig)
    {
      KpiGpsConfig pGpsConfig = (KpiGpsConfig) pConfig;
      // The KPI map is compared with HashMap.equals, which relies on KpiMapping.equals for the
      // values.
      return enabled == pConfig.isEnabled() && gpsConfig.isSameAs(pGpsConfig.getGpsConfig()) && level == pGpsConfig.level && kpiConfigs.equals(pGpsConfig.kpiConfigs);
    }
    return false;
  }

  /**
   * Gets the event mappings for each KPI
   *
   * @return map of KPI mappings
   */
  public HashMap<EQKpiEvents, KpiMapping> getKpiConfigs()
  {
    return kpiConfigs;
  }

  /**
   * Gps configuration.
   *
   * @return gps configuration
   */
  public GpsConfig getGpsConfig() {
    return gpsConfig;
  }

  /**
   * Finds the KPI whose mapping contains the given event
   *
   * @param pKpiEvent the event to look for
   * @return the KPI key, or null if none
   */
  public EQKpiEvents findKpiEvent(EQKpiEvents pKpiEvent){
    // Returns the first KPI whose mapping lists the event. HashMap iteration order is unspecified,
    // so if several mappings list it, which key comes back is not fixed.
    for(Map.Entry<EQKpiEvents, KpiMapping> kpiMappings : kpiConfigs.entrySet())
    {
      // Null mappings and mappings without an event list are skipped.
      if(kpiMappings!=null && kpiMappings.getValue()!=null && kpiMappings.getValue().getEvents()!=null && kpiMappings.getValue().getEvents().contains(pKpiEvent))
      {
        return kpiMappings.getKey();
      }
    }
    return null;
  }
}
