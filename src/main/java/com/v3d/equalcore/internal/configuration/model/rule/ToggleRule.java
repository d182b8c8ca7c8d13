package com.v3d.equalcore.internal.configuration.model.rule;

public class ToggleRule implements Configuration
{
  /**
   * The flag is public and mutable, and matches compares its current value.
   */
  public boolean enabled = true;

  public ToggleRule(boolean b)
  {
    enabled = b;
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
    return (pConfig instanceof ToggleRule && ((ToggleRule) pConfig).enabled == enabled);
  }

  /**
   * Without an argument the rule is enabled.
   */
  public ToggleRule()
  {
    this.enabled = true;
  }

  /**
   * Whether the rule is active or not
   *
   * @return True if the rule is enabled
   */
  @Override
  public boolean isEnabled()
  {
    return this.enabled;
  }
}
