package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * The configuration used for probe
 */
public class ProbeConfig implements Configuration
{
  public final boolean enabled;
  public final int minDuration;
  public final int maxDuration;
  public final int sampleCount;
  public final int timeout;
  public final com.v3d.equalcore.internal.configuration.model.RangeConfig cellConfig;
  public final com.v3d.equalcore.internal.configuration.model.RoamingSettings wifiConfig;
  public final RoamingMode roamingMode;
  /**
   * Boxed, so it can hold null.
   */
  public final Integer priority;

  /**
   * Constructor
   * @param pEnabled enabled
   * @param pMinDuration minDuration
   * @param pMaxDuration maxDuration
   * @param pSampleCount sampleCount
   * @param pTimeout timeout
   */
  public ProbeConfig(boolean pEnabled, int pMinDuration, int pMaxDuration, int pSampleCount, int pTimeout, com.v3d.equalcore.internal.configuration.model.RangeConfig pCellConfig, com.v3d.equalcore.internal.configuration.model.RoamingSettings pWifiConfig, RoamingMode pRoamingMode, Integer pPriority)
  {
    enabled = pEnabled;
    minDuration = pMinDuration;
    maxDuration = pMaxDuration;
    sampleCount = pSampleCount;
    timeout = pTimeout;
    cellConfig = pCellConfig;
    wifiConfig = pWifiConfig;
    roamingMode = pRoamingMode;
    priority = pPriority;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Gets sample count
   * @return sample count
   */
  public int getSampleCount()
  {
    return sampleCount;
  }

  /**
   * Gets max duration
   * @return max duration
   */
  public int getMaxDuration()
  {
    return maxDuration;
  }

  public Integer getPriority()
  {
    return priority;
  }

  /**
   * Gets min duration
   * @return min duration
   */
  public int getMinDuration()
  {
    return minDuration;
  }

  /**
   * Gets timeout
   * @return timeout
   */
  public int getTimeout()
  {
    return timeout;
  }

  public com.v3d.equalcore.internal.configuration.model.RoamingSettings getWifiConfig()
  {
    return wifiConfig;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  public com.v3d.equalcore.internal.configuration.model.RangeConfig getCellConfig()
  {
    return cellConfig;
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    if (pConfig instanceof ProbeConfig)
    {
      ProbeConfig probeConfig = (ProbeConfig) pConfig;

      // The plain integer fields are compared first, before the nested settings objects.
      if (sampleCount != probeConfig.sampleCount ||
          maxDuration != probeConfig.maxDuration ||
          minDuration != probeConfig.minDuration ||
          timeout != probeConfig.timeout)
      {
        return false;
      }

      // cellConfig and wifiConfig must be non-null here. Their equality is decided by isSameAs.
      if (!cellConfig.isSameAs(probeConfig.cellConfig))
      {
        return false;
      }

      if (!wifiConfig.isSameAs(probeConfig.wifiConfig))
      {
        return false;
      }

      // Identity comparison: both must hold the same instance or both be null.
      if (roamingMode != probeConfig.roamingMode)
      {
        return false;
      }

      // enabled and priority take no part, so configs that differ only in those still match.
      return true;
    }

    return false;
  }
}
