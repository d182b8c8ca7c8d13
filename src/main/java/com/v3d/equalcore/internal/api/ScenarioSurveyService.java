package com.v3d.equalcore.internal.api;

import android.os.Bundle;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.onclick.enums.EQOnClickSurveyMode;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.scenario.StepExecutorCallback;
import com.v3d.equalcore.onclick.script.ScriptInfo;

import java.util.ArrayList;

/**
 * Scenario runs and the per-scenario survey and KPI interface for on-demand start, all keyed by
 * scenario identifier. Running and stoppable checks also take a start mode, so the same scenario
 * can be queried separately for each EQServiceMode.
 */
public interface ScenarioSurveyService extends Component {
    /**
     * Start an execution of a scenario with given type
     * @see #startScenarioWithConfig(int, EQServiceMode, StepExecutorCallback)
     */
    void startScenario(int scenarioId, EQServiceMode mode, Bundle stepParams);

    /**
     * Start an execution of a scenario with given type
     * @param scenarioId Identifier of the scenario to run
     * @param mode Type of scenario start
     * @param executorCallback callback of the execution
     */
    void startScenarioWithConfig(int scenarioId, EQServiceMode mode, StepExecutorCallback executorCallback) throws EQFunctionalException;

    /**
     * Set the survey to use for on demand start for a specific scenario
     * @param scenarioId Identifier of the scenario
     * @param survey Survey to use
     */
    void setSurvey(int scenarioId, EQSurvey survey);

    /**
     * Set the kpi interface to use for on demand start for a specific scenario
     * @param scenarioId Identifier of the scenario
     * @param kpiInterface kpiInterface to be set
     */
    void setKpiInterface(int scenarioId, EQKpiInterface kpiInterface);


    /**
     * Check if a scenario is running with given type
     * @param scenarioId Identifier of the scenario to check
     * @param mode Type of scenario start
     * @return true if scenario is running, false otherwise
     */
    boolean isScenarioRunning(int scenarioId, EQServiceMode mode);

    /**
     * Stop a scenario if it is running with given type
     * @param scenarioId Identifier of the scenario to stop
     * @param type Type of scenario start
     * @return true if a stop was requested, false if the scenario was not running
     */
    boolean stopScenario(int scenarioId, EQServiceMode type);

    /**
     * Check if the first step of a scenario collects GPS
     * @param scenarioId Identifier of the scenario to check
     * @return true if GPS is enabled on the first step, false otherwise
     */
    boolean isScenarioGpsEnabled(int scenarioId);

    /**
     * Get the GPS accuracy of the first step of a scenario
     * @param scenarioId Identifier of the scenario
     * @return the GPS accuracy of the first step, -1 if the scenario has no steps
     */
    int getScenarioGpsAccuracy(int scenarioId);

    /**
     * Get the scenario information
     * @param scenarioId Identifier of the scenario to get information of
     * @return Information of the scenario
     */
    ScriptInfo getScenario(int scenarioId);

    /**
     * Get list of available scenarios
     * @return list of available scenarios
     */
    ArrayList<ScriptInfo> getScenariosAvailable();

    /**
     * Get Survey to use for on demand start for a specific scenario
     * @param scenarioId identifier of the scenario
     * @return Survey to use for scenario
     */
    EQSurvey getSurvey(int scenarioId);

    /**
     * Returns the on-click survey mode for the given scenario, using the same identifier as
     * setSurvey and getSurvey.
     */
    EQOnClickSurveyMode getOnClickSurveyMode(int scenarioId);
}
