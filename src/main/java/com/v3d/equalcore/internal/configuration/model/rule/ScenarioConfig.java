/*
 * Holds two insertion-ordered maps of scenario settings keyed by scenario id, one primary and one
 * fallback, along with enabled, active and roaming-mode values. A lookup by id never returns null:
 * an unknown id gives a new scenario object built with -1. The list getters copy the map values in
 * insertion order, while getFallbackMap hands out the live fallback map. matches returns false for
 * every argument.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The configuration used for scenario
 */
public class ScenarioConfig implements Configuration
{
  public final boolean enabled;
  public final boolean active;
  /**
   * Not final, so the roaming mode can be reassigned after construction.
   */
  public RoamingMode roamingMode;
  public final LinkedHashMap<Integer, com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> scenarios;
  public final LinkedHashMap<Integer, com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> fallbackScenarios;

  /**
   * Constructor
   * @param pEnabled enabled
   * @param pActive active
   * @param pRoamingMode roaming mode
   * @param pScenarios applicative scenarios
   * @param pFallbackScenarios fallback scenarios
   */
  public ScenarioConfig(boolean pEnabled, boolean pActive, RoamingMode pRoamingMode, LinkedHashMap<Integer, com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> pScenarios, LinkedHashMap<Integer, com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> pFallbackScenarios)
  {
    enabled = pEnabled;
    active = pActive;
    roamingMode = pRoamingMode;
    // Both maps are kept by reference, so later changes made by the caller show through here.
    scenarios = pScenarios;
    fallbackScenarios = pFallbackScenarios;
  }

  public com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig getFallbackScenario(int pScenarioId)
  {
    // The map is read twice. An id that maps to a null value also takes the -1 branch.
    if(fallbackScenarios.get(pScenarioId) == null)
    {
      return new com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig(-1);
    }
    return fallbackScenarios.get(pScenarioId);
  }

  public com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig getScenario(int pScenarioId)
  {
    com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig scenarioConfig = scenarios.get(pScenarioId);

    if (scenarioConfig == null)
    {
      // Each miss creates a new object, so two misses never return the same instance.
      return new com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig(-1);
    }
    else
    {
      return scenarioConfig;
    }
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  public List<com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> getFallbackScenarios()
  {
    // Returns a fresh list, so adding to it or removing from it leaves the map unchanged. The
    // scenario objects inside are shared, not copied.
    return new ArrayList<>(fallbackScenarios.values());
  }

  public List<com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> getScenarios()
  {
    return new ArrayList<>(scenarios.values());
  }

  public boolean isActive()
  {
    return active;
  }

  public LinkedHashMap<Integer, com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> getFallbackMap()
  {
    return fallbackScenarios;
  }

  /** {@inheritDoc} */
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
