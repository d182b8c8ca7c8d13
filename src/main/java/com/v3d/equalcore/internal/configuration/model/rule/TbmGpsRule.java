/*
 * A time-based monitoring GPS rule with a collect mode, a GPS config, a map from KPI events to KPI
 * mappings, and a final priority. The enabled flag and level come from BaseConfig. matches
 * compares everything except priority, so two rules that differ only in priority are treated as
 * the same.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmCollectMode;

import java.util.HashMap;

public class TbmGpsRule extends BaseConfig
{

  public final TbmCollectMode collectMode;
  public final GpsConfig gpsConfig;
  public final HashMap<EQKpiEvents, KpiMapping> eventBindings;

  public final int priority;

  /**
   * Defaults: disabled, a fresh GpsConfig, level 0, RAW collect mode, an empty event map and
   * priority -1.
   */
  public TbmGpsRule()
  {
    this(false, new GpsConfig(), 0, TbmCollectMode.RAW, new HashMap<EQKpiEvents, KpiMapping>(), -1);
  }

  public TbmGpsRule(boolean pEnabled, GpsConfig gps, int pLevel, TbmCollectMode pCollectMode, HashMap<EQKpiEvents, KpiMapping> pEvents, int pPriority)
  {
    super(pEnabled, pLevel);
    collectMode = pCollectMode;
    gpsConfig = gps;
    // The map is stored without a copy; the field is final but its contents are not, and later
    // changes show through getEventBindings and matches.
    eventBindings = pEvents;
    priority = pPriority;
  }

  public int getPriority()
  {
    return priority;
  }

  public TbmCollectMode getCollectMode()
  {
    return collectMode;
  }

  public HashMap<EQKpiEvents, KpiMapping> getEventBindings()
  {
    return eventBindings;
  }

  /**
   * Check whether two configurations are equal or not
   *
   * @param pConfig Configuration entry to be compared with
   * @return true if and only if they are equal, false otherwise
   */
  @Override
  public boolean matches(Configuration pConfig)
  {
    if (!(pConfig instanceof TbmGpsRule))
    {
      return false;
    }
    TbmGpsRule tbm = (TbmGpsRule) pConfig;
    // GPS settings are compared with isSameAs, and bindings with HashMap.equals, which compares
    // keys and KpiMapping values. This side's gpsConfig and eventBindings must not be null. The
    // instanceof test also accepts subclass instances.
    return enabled == tbm.isEnabled()
        && gpsConfig.isSameAs(tbm.getGpsConfig())
        && level == tbm.level
        && collectMode == tbm.collectMode
        && eventBindings.equals(tbm.eventBindings);
  }

  public GpsConfig getGpsConfig()
  {
    return gpsConfig;
  }
}
