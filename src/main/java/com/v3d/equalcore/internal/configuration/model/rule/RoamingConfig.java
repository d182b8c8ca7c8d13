package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * The configuration used for roaming
 */
public class RoamingConfig implements Configuration
{
  public final boolean enabled;
  public final boolean messagesEnabled;
  public final int interval;
  public final boolean wifiModeEnabled;

  /**
   * Unlike the other fields this is not final, so it can be reassigned after construction. matches
   * reads its current value.
   */
  public RoamingMode roamingMode;

  /**
   * Constructor
   * @param pEnabled true if enabled
   * @param pMessagesEnabled true if the user allows messages
   */
  public RoamingConfig(boolean pEnabled, boolean pMessagesEnabled, int pInterval, boolean pWifiModeEnabled, RoamingMode pRoamingMode)
  {
    enabled = pEnabled;
    messagesEnabled = pMessagesEnabled;
    interval = pInterval;
    wifiModeEnabled = pWifiModeEnabled;
    roamingMode = pRoamingMode;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Gets interval
   * @return interval
   */
  public int getInterval()
  {
    return interval;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  /**
   * Gets the WiFi mode flag
   * @return true if WiFi mode is enabled
   */
  public boolean isWifiModeEnabled()
  {
    return wifiModeEnabled;
  }

  /**
   * Gets the messages flag
   * @return true if the user allows messages, otherwise false
   */
  public boolean isMessagesEnabled()
  {
    return messagesEnabled;
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    if (pConfig instanceof RoamingConfig)
    {
      RoamingConfig roamingConfig = (RoamingConfig) pConfig;
      // Every field is compared. roamingMode is compared by identity: both must hold the same
      // instance or both be null.
      return roamingConfig.enabled == enabled && roamingConfig.messagesEnabled == messagesEnabled && roamingConfig.interval == interval && roamingConfig.wifiModeEnabled == wifiModeEnabled && roamingConfig.roamingMode == roamingMode;
    }
    return false;
  }
}
