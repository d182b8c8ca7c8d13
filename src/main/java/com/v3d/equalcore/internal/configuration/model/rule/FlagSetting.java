/*
 * Holds a mutable enabled flag. matches returns false for every argument, so nothing ever matches
 * it, not even itself.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Setting that reflects a simple enabled/disabled state
 */
public class FlagSetting implements Configuration
{
  public boolean enabled;

  public FlagSetting(boolean pEnabled)
  {
    enabled = pEnabled;
  }

  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    return false;
  }
}
