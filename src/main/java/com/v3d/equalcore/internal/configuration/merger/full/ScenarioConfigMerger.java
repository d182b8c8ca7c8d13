/*
 * Builds the client scenario map from a server configuration, chained test scenarios first and
 * then field test scenarios, keyed by consecutive indexes from 0. Both kinds turn their server
 * steps into step configs through the inherited buildStepConfigs. Chained scenarios also get a
 * survey profile from the measure map and, in spool mode, a spooler step, which is removed again
 * when test synchronization is enabled. Field scenarios get fixed values for duration,
 * synchronization and survey instead.
 */
package com.v3d.equalcore.internal.configuration.merger.full;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SpoolerStepConfig;
import com.v3d.equalcore.internal.configuration.server.model.OcmChainedtestScenario;
import com.v3d.equalcore.internal.configuration.server.model.OcmFieldtestScenario;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * <p>This class is a utility that knows how to convert server-side scenario to client side scenario configuration entities.</p>
 *
 */
public class ScenarioConfigMerger extends AbstractConfigMerger {

    /**
     * Base constructor.
     * @param serverConfiguration that server object configuration.
     * @param deviceState the current device state.
     */
    public ScenarioConfigMerger(ServerConfiguration serverConfiguration, PrivacySettingsManager deviceState) {
        super(serverConfiguration, deviceState);
    }

    public LinkedHashMap<Integer, ScenarioConfig> buildScenarios(ServerConfiguration serverConfiguration,
                                                                 PrivacySettingsManager deviceState,
                                                                 ProviderFilter operatorRule,
                                                                 MeasureMapConfig measureMap) {

        // Returns no scenarios when there is no configuration or the provider filter allows none.
        // Because || short-circuits, operatorRule is only dereferenced when serverConfiguration is
        // non-null.
        if (serverConfiguration == null || !operatorRule.allowsSomeProviders()) {
            return new LinkedHashMap<>();
        }

        LinkedHashMap<Integer, ScenarioConfig> scenarios = new LinkedHashMap<>();

        // The index is shared by both loops and grows only when a scenario is stored, so keys have
        // no gaps. For example, chained [A, B without steps] and field [C] give {0=A, 1=C}.
        int index = 0;
        if (serverConfiguration.getConfiguration().getChainedTests() != null) {
            for (OcmChainedtestScenario scenario : serverConfiguration.getConfiguration().getChainedTests().getOcm().getOcmChainedtestScenario()) {

                // A chained scenario without steps comes back null and is skipped here.
                ScenarioConfig scenarioConfig = buildChainedScenario(serverConfiguration, deviceState, scenario, measureMap);

                if (scenarioConfig != null) {
                    scenarios.put(index, scenarioConfig);
                    index++;
                }
            }
        }

        if (serverConfiguration.getConfiguration().getFieldTests() != null) {
            for (OcmFieldtestScenario scenario : serverConfiguration.getConfiguration().getFieldTests().getOcm().getOcmFieldtestScenario()) {
                // A field scenario without steps is skipped without using up an index, as for
                // chained scenarios.
                if (scenario.getSteps() == null) {
                    continue;
                }

                ScenarioConfig scenarioConfig = buildFieldScenario(serverConfiguration, deviceState, scenario);

                scenarios.put(index, scenarioConfig);
                index++;
            }
        }

        return scenarios;
    }

    private ScenarioConfig buildChainedScenario(ServerConfiguration serverConfiguration, PrivacySettingsManager deviceState,
                                                OcmChainedtestScenario scenario, MeasureMapConfig measureMap) {

        // A scenario without a steps section yields null rather than an empty scenario, which
        // tells buildScenarios to skip it.
        if (scenario.getSteps() == null) {
            return null;
        }

        CellProfile measureIndex = null;
        // A survey profile is looked up only when both a measure map and a survey test exist; a
        // missing map entry leaves the scenario without a survey.
        if (measureMap != null && scenario.getSurveyTest() != null) {
            measureIndex = measureMap.getEntry(scenario.getSurveyTest().getId());
        }

        ArrayList<StepTriggerConfig> steps_trigger_list = new ArrayList<>();
        ArrayList<StepFilterConfig> steps_filter_list = new ArrayList<>();
        ArrayList<StepConfig> stepConfigs = buildStepConfigs(serverConfiguration, deviceState, scenario.getGps(),
                scenario.getSteps().getSteps(), steps_trigger_list, steps_filter_list, true);

        // If spool mode is activated and that the last action is a pause, we put the spool
        // else ,we add at the end
        if (stepConfigs.size() > 0 && scenario.getSpoolmode() == 1) {
            StepConfig stepConfig = stepConfigs.get(stepConfigs.size() - 1);
            RoamingMode roamingMode = serverConfiguration.getConfiguration().getDataCollect().getRoamingMode();
            if (stepConfig instanceof PauseStepConfig) {
                // Inserting at size-1 places the spooler just before the trailing pause, e.g.
                // [Http, Pause] becomes [Http, Spooler, Pause]. Otherwise it is appended, e.g.
                // [Http, Ping] becomes [Http, Ping, Spooler].
                stepConfigs.add(stepConfigs.size() - 1, new SpoolerStepConfig(roamingMode));
            } else {
                stepConfigs.add(new SpoolerStepConfig(roamingMode));
            }
        }

        AdaptiveTimerConfig adaptiveTimerConfig = new AdaptiveTimerConfig();
        StepOptions stepOptions = new StepOptions();
        // Timer config, step options and event list are built new for each scenario, so no two
        // scenarios share these objects.
        ArrayList eventList = new ArrayList();


        ScenarioConfig scenarioConfig;

        // The synchronization flag stored in the scenario also controls spooler removal, so a
        // synchronized chained scenario ends up with no SpoolerStepConfig. The last argument is 0
        // here and 1 for field scenarios.
        scenarioConfig = new ScenarioConfig(-1,
                true,
                scenario.getIteration(),
                true,
                scenario.getDuration(),
                deviceState.isTestsSynchronizationEnabled(),
                measureIndex != null ? copyWithIndex(measureIndex, scenario.getSurveymode()) : null,
                removeSpoolers(stepConfigs, deviceState.isTestsSynchronizationEnabled()),
                adaptiveTimerConfig,
                stepOptions,
                eventList,
                scenario.getLabel(),
                0);

        return scenarioConfig;
    }

    /**
     * Filters a copy, so the list passed in keeps its spoolers. With synchronization disabled, the
     * copy is returned with the same contents.
     */
    private ArrayList<StepConfig> removeSpoolers(ArrayList<StepConfig> stepConfigs, boolean isSynchronizationEnabled) {

        ArrayList<StepConfig> filteredStepConfigs = new ArrayList<>(stepConfigs);
        Iterator<StepConfig> iterator = filteredStepConfigs.iterator();

        while (iterator.hasNext()) {
            StepConfig stepConfig = iterator.next();
            // Spooler steps are dropped when synchronization is enabled.
            if (isSynchronizationEnabled && stepConfig instanceof SpoolerStepConfig) {
                iterator.remove();
            }
        }

        return filteredStepConfigs;
    }

    /**
     * Field scenarios get duration -1, synchronization false, no survey profile and no spooler
     * step, regardless of device settings. scenario.getSteps() must be non-null, which
     * buildScenarios checks before calling.
     */
    private ScenarioConfig buildFieldScenario(ServerConfiguration serverConfiguration,
                                              PrivacySettingsManager deviceState,
                                              OcmFieldtestScenario scenario) {

        ArrayList<StepTriggerConfig> steps_trigger_list = new ArrayList<>();
        ArrayList<StepFilterConfig> steps_filter_list = new ArrayList<>();
        ArrayList<StepConfig> stepConfig = buildStepConfigs(serverConfiguration, deviceState, scenario.getGps(),
                scenario.getSteps().getSteps(), steps_trigger_list, steps_filter_list, true);

        AdaptiveTimerConfig adaptiveTimerConfig = new AdaptiveTimerConfig();
        StepOptions stepOptions = new StepOptions();
        ArrayList eventList = new ArrayList();

        ScenarioConfig scenarioConfig;
        scenarioConfig = new ScenarioConfig(-1, true, scenario.getIteration(), true,
                -1, false, null, stepConfig, adaptiveTimerConfig, stepOptions, eventList,
                scenario.getLabel(), 1);

        return scenarioConfig;
    }
}
