package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;

import java.net.URL;

/**
 * Tracking rule settings: poll interval, retries, GPS, URL, roaming mode and delay.
 */
public class TrackingConfig implements Configuration
{

  public final boolean enabled;
  public final int pollInterval;
  public final int maxRetries;
  public final GpsConfig gpsConfig;
  public final URL url;
  public final RoamingMode roamingMode;
  public final int delay;

  public TrackingConfig(boolean pEnabled, int pPollInterval, int pMaxRetries, GpsConfig pGpsConfig, URL pUrl, RoamingMode pRoamingMode, int pDelay)
  {
    enabled = pEnabled;
    pollInterval = pPollInterval;
    maxRetries = pMaxRetries;
    gpsConfig = pGpsConfig;
    url = pUrl;
    roamingMode = pRoamingMode;
    delay = pDelay;
  }

  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  public int getDelay()
  {
    return delay;
  }

  public GpsConfig getGpsConfig()
  {
    return gpsConfig;
  }

  public int getPollInterval()
  {
    return pollInterval;
  }

  public URL getUrl()
  {
    return url;
  }

  public int getMaxRetries()
  {
    return maxRetries;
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
      // Only enabled, poll interval, retries and GPS settings are compared. url, roamingMode and
      // delay take no part. gpsConfig must be non-null here.
      return enabled == trackingConfig.isEnabled() && pollInterval == trackingConfig.getPollInterval() && maxRetries == trackingConfig.getMaxRetries() && gpsConfig.isSameAs(trackingConfig.getGpsConfig());
    }
    return false;
  }
}
