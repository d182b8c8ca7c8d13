package com.v3d.equalcore.internal.configuration.model.rule;

/**
 * Interface that every configuration must implement
 */
public interface Configuration
{


  /**
   * Returns true if the configuration is enabled
   * @return true if enabled
   */
  boolean isEnabled();

  /**
   * All configurations need to implement a matches operation
   * @param pConfig the config to be matched
   * @return true if configuration object parameters matches
   */
  boolean matches(Configuration pConfig);
}
