package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Always enabled and matches anything, even null, so a change in first or second is never seen
 * through matches.
 */
public class FlagPairRule implements Configuration
{
  public final boolean first;
  public final boolean second;

  public FlagPairRule(boolean f, boolean s)
  {
    this.first = f;
    this.second = s;
  }

  public boolean getFirst()
  {
    return first;
  }

  public boolean getSecond()
  {
    return second;
  }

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
