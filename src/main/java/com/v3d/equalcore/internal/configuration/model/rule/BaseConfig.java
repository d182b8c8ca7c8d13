package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Base class for simple enabled/disabled configuration that also holds a level.
 */
public abstract class BaseConfig implements Configuration
{
  public final boolean enabled;
  /** Level of this configuration. */
  public final int level;

  /**
   * Both values are set once here and are final afterwards.
   */
  public BaseConfig(boolean pEnabled, int pLevel)
  {
    enabled = pEnabled;
    // The level is stored as given. No range is enforced.
    level = pLevel;
  }

  /**
   * Returns true if the configuration is enabled
   *
   * @return true if enabled
   */
  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Returns the level
   *
   * @return int level
   */
  public int getLevel()
  {
    return level;
  }

  /**
   * All configurations need to implement a matches operation
   *
   * @param pConfig the config to be matched
   * @return true if configuration object parameters matches
   */
  @Override
  abstract public  boolean matches(Configuration pConfig);
}
