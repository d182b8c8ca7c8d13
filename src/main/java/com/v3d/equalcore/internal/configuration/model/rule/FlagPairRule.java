package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Always enabled and matches anything, even null, so a change in httpEncryption or
 * kpiCompression is never seen through matches.
 */
public class FlagPairRule implements Configuration
{
  public final boolean httpEncryption;
  public final boolean kpiCompression;

  public FlagPairRule(boolean httpEncryption, boolean kpiCompression)
  {
    this.httpEncryption = httpEncryption;
    this.kpiCompression = kpiCompression;
  }

  public boolean isHttpEncryption()
  {
    return httpEncryption;
  }

  public boolean isKpiCompression()
  {
    return kpiCompression;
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
