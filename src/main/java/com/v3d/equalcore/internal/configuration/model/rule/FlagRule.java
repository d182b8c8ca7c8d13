package com.v3d.equalcore.internal.configuration.model.rule;

public class FlagRule implements Configuration
{
  public final boolean enabled;

  public FlagRule(boolean b)
  {
    enabled = b;
  }

  /**
   * Whether the rule is active or not
   *
   * @return True if the rule is enabled
   */
  @Override
  public boolean isEnabled()
  {
    return enabled;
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
    return (pConfig instanceof FlagRule && enabled == ((FlagRule) pConfig).enabled);
  }
}
