/*
 * Holds a single enabled flag. Two instances match only when the other one is also a
 * BooleanSetting with the same flag value.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * A simple boolean configuration
 */
public class BooleanSetting implements Configuration {
  public final boolean enabled;

  /**
   * Constructor
   * @param pEnabled enabled
   */
  public BooleanSetting(boolean pEnabled)
  {
    enabled = pEnabled;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    // instanceof is false for null, so a null argument gives false without a cast.
    return pConfig instanceof BooleanSetting && enabled == ((BooleanSetting)pConfig).enabled;
  }
}
