package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.customer.ClusterIdProvider;
import com.v3d.equalcore.internal.configuration.model.ConfigurationHolder;

import java.net.URL;

/**
 * The configured flag is read through isActive. isEnabled always returns true.
 */
public class ScanConfig implements Configuration
{
  public final boolean enabled;
  public final int count;
  public final int limit;
  public final long intervalMs;
  public final URL endpoint;
  public final int priority;
  public final boolean wifiOnly;
  public final boolean verbose;
  public final boolean background;
  public final String label;
  public final RoamingMode roamingMode;

  public final ConfigurationHolder settings;

  /**
   * Mind the parameter order: the interval comes before the limit, unlike the field order.
   */
  public ScanConfig(boolean pEnabled, int pCount, long pInterval, int pLimit, boolean pVerbose, boolean pBackground, String pLabel, int pPriority,
      URL pEndpoint, boolean pWifiOnly, RoamingMode pRoamingMode, ClusterIdProvider clusterIdProvider, ConfigurationHolder configurationHolder)
  {
    enabled = pEnabled;
    count = pCount;
    intervalMs = pInterval;
    limit = pLimit;
    verbose = pVerbose;
    background = pBackground;
    label = pLabel;
    priority = pPriority;
    endpoint = pEndpoint;
    wifiOnly = pWifiOnly;
    roamingMode = pRoamingMode;
    settings = configurationHolder;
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
    if (!(pConfig instanceof ScanConfig))
    {
      return false;
    }

    ScanConfig config = (ScanConfig) pConfig;

    return enabled == config.enabled
        && count == config.count
        && background == config.background
        && limit == config.limit
        && intervalMs == config.intervalMs
        && verbose == config.verbose
        && priority == config.priority
        && label.equals(config.label)
        && (endpoint == null ? config.endpoint == null : config.endpoint != null && endpoint.toExternalForm().equals(config.endpoint.toExternalForm()))
        && wifiOnly == config.wifiOnly
        && roamingMode == config.roamingMode;
  }

  public int getCount()
  {
    return count;
  }

  public int getLimit()
  {
    return limit;
  }

  public long getIntervalMs()
  {
    return intervalMs;
  }

  public URL getEndpoint()
  {
    return endpoint;
  }

  public int getPriority()
  {
    return priority;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  public ConfigurationHolder getSettings()
  {
    return settings;
  }

  /**
   * Value of the configured enabled flag
   */
  public boolean isActive()
  {
    return enabled;
  }

  public boolean isWifiOnly()
  {
    return wifiOnly;
  }

  public boolean isBackground()
  {
    return background;
  }

  public boolean isVerbose()
  {
    return verbose;
  }

  /**
   * The rule itself is always considered enabled
   *
   * @return true
   */
  @Override
  public boolean isEnabled()
  {
    return true;
  }
}
