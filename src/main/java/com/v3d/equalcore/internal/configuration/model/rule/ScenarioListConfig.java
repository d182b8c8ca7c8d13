package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The configuration used for application scenario
 */
public class ScenarioListConfig implements Configuration
{
  public final boolean enabled;
  public final int maximumSurvey;

  /**
   * Index of scenarios by event questionnaire id, built once in the constructor. If an id
   * repeats in the list, the later entry replaces the earlier one here.
   */
  public final HashMap<Integer, CellSet> scenariosById;
  public final ArrayList<CellSet> scenarios;

  /**
   * Constructor
   * @param pEnabled enabled
   * @param pMaximumSurvey maximum number of survey displays
   * @param pScenarios scenarios
   */
  public ScenarioListConfig(boolean pEnabled, int pMaximumSurvey, ArrayList<CellSet> pScenarios)
  {
    enabled = pEnabled;
    maximumSurvey = pMaximumSurvey;
    scenariosById = new HashMap<>();
    if (pScenarios == null)
    {
      // A null list becomes an empty one, so the size checks in matches never see null.
      scenarios = new ArrayList<>(0);
    } else
    {
      // The caller's list is kept as given, not copied. Later changes to it show in scenarios but
      // not in scenariosById.
      scenarios = pScenarios;
      for (CellSet scenario : pScenarios)
      {
        scenariosById.put(scenario.getEventQuestionnaireId(), scenario);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Gets the scenario entries
   * @return scenario entries
   */
  public ArrayList<CellSet> getScenarios()
  {
    return scenarios;
  }

  /** {@inheritDoc} */
  @Override
  public boolean matches(Configuration pConfig)
  {
    if (pConfig instanceof ScenarioListConfig)
    {
      ScenarioListConfig scenarioConfig = (ScenarioListConfig) pConfig;

      if (enabled != scenarioConfig.enabled || maximumSurvey != scenarioConfig.maximumSurvey)
      {
        return false;
      }

      if (scenarios.size() != scenarioConfig.scenarios.size())
      {
        return false;
      }

      // Entries are looked up by event questionnaire id, so list order does not matter.
      for (CellSet scenarioEntry : scenarios)
      {
        int eventQuestionnaireId = scenarioEntry.getEventQuestionnaireId();

        if (!scenarioConfig.scenariosById.containsKey(eventQuestionnaireId))
        {
          return false;
        }

        if (!scenarioEntry.matches(scenarioConfig.scenariosById.get(eventQuestionnaireId)))
        {
          return false;
        }
      }

      return true;
    }

    return false;
  }
}
