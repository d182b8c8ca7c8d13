package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

public class GpsScanRule implements Configuration
{
  public final boolean enabled;
  public final int interval;
  public final boolean batteryProtection;
  public final GpsConfig gpsConfig;

  public GpsScanRule(boolean pEnabled, int pInterval, boolean pBatteryProtection, GpsConfig pGpsConfig)
  {
    enabled = pEnabled;
    interval = pInterval;
    batteryProtection = pBatteryProtection;
    gpsConfig = pGpsConfig;
  }

  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  public int getInterval()
  {
    return interval;
  }

  public GpsConfig getGpsConfig()
  {
    return gpsConfig;
  }

  public boolean isBatteryProtection()
  {
    return batteryProtection;
  }

  /**
   * Returns the same flag as isEnabled.
   */
  public boolean isActive()
  {
    return enabled;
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
    if (!(pConfig instanceof GpsScanRule))
    {
      return false;
    }

    GpsScanRule gpsScan = (GpsScanRule) pConfig;
    return gpsScan.isActive() == enabled
        && gpsScan.getInterval() == interval
        && gpsConfig.isSameAs(gpsScan.gpsConfig)
        && gpsScan.batteryProtection == batteryProtection;
  }
}
