package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Settings of the hands-free detection cube: enabled and restricted flags, the aggregation
 * interval, the technology detail level and the minimum call duration (seconds) that is counted.
 */
public class CubeConfiguration implements Configuration
{
  public final boolean enabled;
  public final boolean restricted;
  public final int interval;
  public final int technoDetail;
  public final int minDurationSeconds;

  public CubeConfiguration(boolean pEnabled, boolean pRestricted, int pInterval, int pTechnoDetail, int pMinDurationSeconds)
  {
    enabled = pEnabled;
    restricted = pRestricted;
    interval = pInterval;
    technoDetail = pTechnoDetail;
    minDurationSeconds = pMinDurationSeconds;
  }

  /**
   * Disabled configuration.
   */
  public CubeConfiguration()
  {
    this(false, false, 0, 0, 0);
  }

  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  public boolean isRestricted()
  {
    return restricted;
  }

  public int getInterval()
  {
    return interval;
  }

  public int getTechnoDetail()
  {
    return technoDetail;
  }

  public int getMinDurationSeconds()
  {
    return minDurationSeconds;
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    if (!(pConfig instanceof CubeConfiguration))
    {
      return false;
    }
    CubeConfiguration other = (CubeConfiguration) pConfig;
    return enabled == other.enabled && restricted == other.restricted && interval == other.interval
        && technoDetail == other.technoDetail && minDurationSeconds == other.minDurationSeconds;
  }
}
