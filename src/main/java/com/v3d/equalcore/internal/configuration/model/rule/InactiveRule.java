package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Never enabled, yet matches anything, null included, so comparing it never reports a change.
 */
public class InactiveRule implements Configuration
{

  /**
   * Whether the rule is active or not
   *
   * @return false
   */
  @Override
  public boolean isEnabled()
  {
    return false;
  }

  /**
   * Check whether two configurations are equal or not Return true as default.
   *
   * @param pConfig Configuration entry to be compared with
   * @return true
   */
  @Override
  public boolean matches(Configuration pConfig)
  {
    return true;
  }
}
