package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

public class GpsRule implements Configuration
{

  // Is rule enabled?
  public final boolean enabled;
  public final GpsConfig gpsConfig;

  /**
   * Disabled, with a default GpsConfig.
   */
  public GpsRule()
  {
    this(false, new GpsConfig());
  }

  public GpsRule(boolean pEnabled, GpsConfig pGpsConfig)
  {
    enabled = pEnabled;

    gpsConfig = pGpsConfig;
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
    if (!(pConfig instanceof GpsRule))
    {
      return false;
    }
    GpsRule gps = (GpsRule) pConfig;
    return enabled == gps.enabled
        && gpsConfig.equals(gps.gpsConfig);
  }

  /**
   * Is rule enabled?
   *
   * @return true if rule is enabled, false otherwise
   */
  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  public GpsConfig getGpsConfig()
  {
    return gpsConfig;
  }
}
