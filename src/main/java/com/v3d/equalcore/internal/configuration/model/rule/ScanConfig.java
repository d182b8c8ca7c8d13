/*
 * Holds one scan configuration: enabled, verbose, location and idle-data flags, battery protection
 * level, configuration id and timestamp, last version, endpoint, label, roaming mode and a
 * ConfigurationHolder. As a Configuration it always reports itself enabled, and the stored flag is
 * read through isActive. matches compares every value field except the holder.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.customer.ClusterIdProvider;
import com.v3d.equalcore.internal.configuration.model.ConfigurationHolder;

import java.net.URL;

public class ScanConfig implements Configuration
{
  public final boolean enabled;
  public final int batteryProtectionLevel;
  public final int configurationId;
  public final long configurationTimestamp;
  public final URL endpoint;
  public final int lastVersion;
  public final boolean locationEnabled;
  public final boolean verbose;
  public final boolean idleDataCollect;
  public final String label;
  public final RoamingMode roamingMode;

  /**
   * Not part of matches, so two configs that differ only in their holder still match.
   */
  public final ConfigurationHolder settings;

  /**
   * Mind the parameter order: the configuration timestamp comes before the configuration id,
   * unlike the field order.
   */
  public ScanConfig(boolean pEnabled, int pBatteryProtectionLevel, long pConfigurationTimestamp, int pConfigurationId, boolean pVerbose, boolean pIdleDataCollect, String pLabel, int pLastVersion,
      URL pEndpoint, boolean pLocationEnabled, RoamingMode pRoamingMode, ClusterIdProvider clusterIdProvider, ConfigurationHolder configurationHolder)
  {
    // The ClusterIdProvider argument is not stored in any field.
    enabled = pEnabled;
    batteryProtectionLevel = pBatteryProtectionLevel;
    configurationTimestamp = pConfigurationTimestamp;
    configurationId = pConfigurationId;
    verbose = pVerbose;
    idleDataCollect = pIdleDataCollect;
    label = pLabel;
    lastVersion = pLastVersion;
    endpoint = pEndpoint;
    locationEnabled = pLocationEnabled;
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

    // label.equals is called on this side, so this label must not be null, while a null label on
    // the other side simply fails. Endpoints are compared by their toExternalForm strings rather
    // than URL.equals, which may resolve host names. Two null endpoints match, but a null and a
    // non-null endpoint do not. For example, two URLs built from the same string match.
    return enabled == config.enabled
        && batteryProtectionLevel == config.batteryProtectionLevel
        && idleDataCollect == config.idleDataCollect
        && configurationId == config.configurationId
        && configurationTimestamp == config.configurationTimestamp
        && verbose == config.verbose
        && lastVersion == config.lastVersion
        && label.equals(config.label)
        && (endpoint == null ? config.endpoint == null : config.endpoint != null && endpoint.toExternalForm().equals(config.endpoint.toExternalForm()))
        && locationEnabled == config.locationEnabled
        && roamingMode == config.roamingMode;
  }

  public int getBatteryProtectionLevel()
  {
    return batteryProtectionLevel;
  }

  public int getConfigurationId()
  {
    return configurationId;
  }

  public long getConfigurationTimestamp()
  {
    return configurationTimestamp;
  }

  public URL getEndpoint()
  {
    return endpoint;
  }

  public int getLastVersion()
  {
    return lastVersion;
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

  public boolean isLocationEnabled()
  {
    return locationEnabled;
  }

  public boolean isIdleDataCollect()
  {
    return idleDataCollect;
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
    // So any code that keeps only rules whose isEnabled is true keeps a ScanConfig even when its
    // enabled field is false.
    return true;
  }
}
