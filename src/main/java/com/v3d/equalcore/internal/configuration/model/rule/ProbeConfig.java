package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * The configuration used for probe
 */
public class ProbeConfig implements Configuration
{
  public final boolean enabled;
  public final int interval;
  public final int maxDuration;
  public final int absoluteMaxSize;
  public final int relativeMaxSize;
  public final com.v3d.equalcore.internal.configuration.model.RangeConfig kpiNotificationConfig;
  public final com.v3d.equalcore.internal.configuration.model.RoamingSettings geocodingConfig;
  public final RoamingMode roamingMode;
  /**
   * Boxed, so it can hold null.
   */
  public final Integer groupId;

  /**
   * Constructor
   * @param pEnabled enabled
   * @param pInterval interval
   * @param pMaxDuration maxDuration
   * @param pAbsoluteMaxSize absoluteMaxSize
   * @param pRelativeMaxSize relativeMaxSize
   */
  public ProbeConfig(boolean pEnabled, int pInterval, int pMaxDuration, int pAbsoluteMaxSize, int pRelativeMaxSize, com.v3d.equalcore.internal.configuration.model.RangeConfig pKpiNotificationConfig, com.v3d.equalcore.internal.configuration.model.RoamingSettings pGeocodingConfig, RoamingMode pRoamingMode, Integer pGroupId)
  {
    enabled = pEnabled;
    interval = pInterval;
    maxDuration = pMaxDuration;
    absoluteMaxSize = pAbsoluteMaxSize;
    relativeMaxSize = pRelativeMaxSize;
    kpiNotificationConfig = pKpiNotificationConfig;
    geocodingConfig = pGeocodingConfig;
    roamingMode = pRoamingMode;
    groupId = pGroupId;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Gets absolute max size
   * @return absolute max size
   */
  public int getAbsoluteMaxSize()
  {
    return absoluteMaxSize;
  }

  /**
   * Gets max duration
   * @return max duration
   */
  public int getMaxDuration()
  {
    return maxDuration;
  }

  public Integer getGroupId()
  {
    return groupId;
  }

  /**
   * Gets interval
   * @return interval
   */
  public int getInterval()
  {
    return interval;
  }

  /**
   * Gets relative max size
   * @return relative max size
   */
  public int getRelativeMaxSize()
  {
    return relativeMaxSize;
  }

  public com.v3d.equalcore.internal.configuration.model.RoamingSettings getGeocodingConfig()
  {
    return geocodingConfig;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  public com.v3d.equalcore.internal.configuration.model.RangeConfig getKpiNotificationConfig()
  {
    return kpiNotificationConfig;
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    if (pConfig instanceof ProbeConfig)
    {
      ProbeConfig probeConfig = (ProbeConfig) pConfig;

      // The plain integer fields are compared first, before the nested settings objects.
      if (absoluteMaxSize != probeConfig.absoluteMaxSize ||
          maxDuration != probeConfig.maxDuration ||
          interval != probeConfig.interval ||
          relativeMaxSize != probeConfig.relativeMaxSize)
      {
        return false;
      }

      // kpiNotificationConfig and geocodingConfig must be non-null here. Their equality is decided by isSameAs.
      if (!kpiNotificationConfig.isSameAs(probeConfig.kpiNotificationConfig))
      {
        return false;
      }

      if (!geocodingConfig.isSameAs(probeConfig.geocodingConfig))
      {
        return false;
      }

      // Identity comparison: both must hold the same instance or both be null.
      if (roamingMode != probeConfig.roamingMode)
      {
        return false;
      }

      // enabled and groupId take no part, so configs that differ only in those still match.
      return true;
    }

    return false;
  }
}
