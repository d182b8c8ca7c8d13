package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;

import java.net.URL;

/**
 * Tracking rule settings: launch port, post timeout, GPS, URL, roaming mode and campaign id.
 */
public class TrackingConfig implements Configuration
{

  public final boolean enabled;
  public final int launchPort;
  public final int postTimeout;
  public final GpsConfig gpsConfig;
  public final URL url;
  public final RoamingMode roamingMode;
  public final int campaignId;

  public TrackingConfig(boolean pEnabled, int pLaunchPort, int pPostTimeout, GpsConfig pGpsConfig, URL pUrl, RoamingMode pRoamingMode, int pCampaignId)
  {
    enabled = pEnabled;
    launchPort = pLaunchPort;
    postTimeout = pPostTimeout;
    gpsConfig = pGpsConfig;
    url = pUrl;
    roamingMode = pRoamingMode;
    campaignId = pCampaignId;
  }

  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  public int getCampaignId()
  {
    return campaignId;
  }

  public GpsConfig getGpsConfig()
  {
    return gpsConfig;
  }

  public int getLaunchPort()
  {
    return launchPort;
  }

  public URL getUrl()
  {
    return url;
  }

  public int getPostTimeout()
  {
    return postTimeout;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    if (pConfig instanceof TrackingConfig)
    {
      TrackingConfig trackingConfig = (TrackingConfig) pConfig;
      // Only enabled, launch port, post timeout and GPS settings are compared. url, roamingMode
      // and campaignId take no part. gpsConfig must be non-null here.
      return enabled == trackingConfig.isEnabled() && launchPort == trackingConfig.getLaunchPort() && postTimeout == trackingConfig.getPostTimeout() && gpsConfig.isSameAs(trackingConfig.getGpsConfig());
    }
    return false;
  }
}
