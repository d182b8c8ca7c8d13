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
   * Campaign identifier
   */
  public final int campaignId;

  /**
   * GPS configuration.
   */
  public final GpsConfig gpsConfig;

  /**
   * Constructor
   * @param pEnabled set if the config is enabled.
   * @param pCampaignId configured campaign identifier.
   * @param pGpsConfig gps configuration.
   */
  public GpsSettings(boolean pEnabled, int pCampaignId, GpsConfig pGpsConfig)
  {
    enabled = pEnabled;
    campaignId = pCampaignId;
    gpsConfig = pGpsConfig;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns the campaign identifier
   *
   * @return campaign identifier
   */
  public int getCampaignId() {
    return campaignId;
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
      return pSettings.getCampaignId() == campaignId && gpsConfig.isSameAs(pSettings.getGpsConfig());
    }
    return false;
  }
}
