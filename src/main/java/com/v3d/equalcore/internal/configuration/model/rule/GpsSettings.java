package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Configuration option containing GPS settings
 */
public class GpsSettings implements Configuration
{
  /**
   * true if we must use gps data.
   */
  public final boolean enabled;

  /**
   * GPS update interval
   */
  public final int interval;

  /**
   * GPS configuration.
   */
  public final GpsConfig gpsConfig;

  /**
   * Constructor
   * @param pEnabled set if the config is enabled.
   * @param pInterval configured interval value.
   * @param pGpsConfig gps configuration.
   */
  public GpsSettings(boolean pEnabled, int pInterval, GpsConfig pGpsConfig)
  {
    enabled = pEnabled;
    interval = pInterval;
    gpsConfig = pGpsConfig;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns the gps interval
   *
   * @return interval
   */
  public int getInterval() {
    return interval;
  }

  /**
   * Returns gps configuration
   *
   * @return gps configuration
   */
  public GpsConfig getGpsConfig() {
    return gpsConfig;
  }

  @Override
  public boolean matches(Configuration pConfig) {
    // The enabled state is checked before the cast, so a config that differs only in it fails
    // early.
    if(pConfig instanceof GpsSettings && pConfig.isEnabled() == enabled)
    {
      GpsSettings pSettings = (GpsSettings) pConfig;
      // gpsConfig must be non-null here. Equality of the GPS settings is up to GpsConfig.isSameAs.
      return pSettings.getInterval() == interval && gpsConfig.isSameAs(pSettings.getGpsConfig());
    }
    return false;
  }
}
