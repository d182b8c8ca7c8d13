package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * The configuration used for roaming
 */
public class RoamingConfig implements Configuration
{
  public final boolean enabled;
  public final boolean background;
  public final int interval;
  public final boolean keepAlive;

  /**
   * Unlike the other fields this is not final, so it can be reassigned after construction. matches
   * reads its current value.
   */
  public RoamingMode roamingMode;

  /**
   * Constructor
   * @param pEnabled true if enabled
   * @param pBackground true if background
   */
  public RoamingConfig(boolean pEnabled, boolean pBackground, int pInterval, boolean pKeepAlive, RoamingMode pRoamingMode)
  {
    enabled = pEnabled;
    background = pBackground;
    interval = pInterval;
    keepAlive = pKeepAlive;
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
   * Gets the keep alive flag
   * @return true to use keep alive
   */
  public boolean isKeepAlive()
  {
    return keepAlive;
  }

  /**
   * Gets the background flag
   * @return true for background, otherwise false
   */
  public boolean isBackground()
  {
    return background;
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    if (pConfig instanceof RoamingConfig)
    {
      RoamingConfig roamingConfig = (RoamingConfig) pConfig;
      // Every field is compared. roamingMode is compared by identity: both must hold the same
      // instance or both be null.
      return roamingConfig.enabled == enabled && roamingConfig.background == background && roamingConfig.interval == interval && roamingConfig.keepAlive == keepAlive && roamingConfig.roamingMode == roamingMode;
    }
    return false;
  }
}
