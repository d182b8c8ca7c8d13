/*
 * Always reports disabled and matches any configuration, even null, because matches never looks at
 * its argument.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Default configuration
 */
public class DefaultConfig implements Configuration
{

  /** {@inheritDoc} */
  @Override
  public boolean isEnabled()
  {
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public boolean matches(Configuration pConfig)
  {
    return true;
  }
}
