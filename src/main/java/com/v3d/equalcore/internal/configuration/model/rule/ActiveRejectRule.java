package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Always enabled, yet never matches, not even itself, so every comparison reports a difference.
 */
public class ActiveRejectRule implements Configuration
{

  /**
   * Whether the rule is active or not
   *
   * @return true
   */
  @Override
  public boolean isEnabled()
  {
    return true;
  }

  /**
   * Check whether two configurations are equal or not Return false as default.
   *
   * @param pConfig Configuration entry to be compared with
   * @return false
   */
  @Override
  public boolean matches(Configuration pConfig)
  {
    return false;
  }
}
