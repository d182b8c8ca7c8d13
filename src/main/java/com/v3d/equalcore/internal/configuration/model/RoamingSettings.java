package com.v3d.equalcore.internal.configuration.model;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * Roaming feature settings
 */
public class RoamingSettings
{

  public final boolean enabled;

  public final long delay;

  public final boolean reportOnly;
  public final RoamingMode roamingMode;
  /**
   * count is the only mutable field and still takes part in isSameAs, so changing it makes
   * otherwise equal settings differ.
   */
  public int count;

  /**
   * Disabled, no delay, not report-only, count 0, roaming mode OFF.
   */
  public RoamingSettings()
  {
    this(false, 0, false, 0, RoamingMode.OFF);
  }

  public RoamingSettings(boolean pEnabled, long pDelay, boolean pReportOnly, int pCount, RoamingMode pRoamingMode)
  {
    enabled = pEnabled;
    delay = pDelay;
    reportOnly = pReportOnly;
    roamingMode = pRoamingMode;
    count = pCount;
  }

  /**
   * Whether roaming feature is enabled or not
   *
   * @return True if feature is enabled
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Whether both settings hold the same values
   *
   * @return True if all values are equal
   */
  public boolean isSameAs(RoamingSettings pSettings)
  {
    return enabled == pSettings.enabled
        && delay == pSettings.delay
        && reportOnly == pSettings.reportOnly
        && roamingMode == pSettings.roamingMode
        && count == pSettings.count;
  }

  public boolean isReportOnly()
  {
    return reportOnly;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }
}
