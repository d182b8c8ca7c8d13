package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

public class GpsScanRule implements Configuration
{
  public final boolean enabled;
  public final int count;
  public final boolean verbose;
  public final GpsConfig gpsConfig;

  public GpsScanRule(boolean pEnabled, int pCount, boolean pVerbose, GpsConfig pGpsConfig)
  {
    enabled = pEnabled;
    count = pCount;
    verbose = pVerbose;
    gpsConfig = pGpsConfig;
  }

  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  public int getCount()
  {
    return count;
  }

  public GpsConfig getGpsConfig()
  {
    return gpsConfig;
  }

  public boolean isVerbose()
  {
    return verbose;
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
        && gpsScan.getCount() == count
        && gpsConfig.isSameAs(gpsScan.gpsConfig)
        && gpsScan.verbose == verbose;
  }
}
