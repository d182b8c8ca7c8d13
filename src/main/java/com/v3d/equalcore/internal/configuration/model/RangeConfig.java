package com.v3d.equalcore.internal.configuration.model;

public class RangeConfig
{
  public final boolean enabled;

  public final int min;

  public final int max;

  public RangeConfig(boolean enabled, int min, int max)
  {

    this.enabled = enabled;
    this.min = min;
    this.max = max;

  }

  public int getMin()
  {
    return min;
  }

  public int getMax()
  {
    return max;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * pConf must not be null. Nothing here enforces min <= max.
   */
  public boolean isSameAs(RangeConfig pConf)
  {
    return enabled == pConf.isEnabled()
        && min == pConf.min
        && max == pConf.max;
  }

}
