/*
 * Converts the chained-test and field-test scenarios of a server configuration into ScenarioConfig
 * objects, keyed by their position in an ordered map. Step conversion comes from the inherited
 * StepConfigConverter. Chained scenarios may gain a spooler step and a survey cell profile. Field
 * scenarios use fixed values for duration, synchronization and cell profile.
 */
package com.v3d.equalcore.internal.agentconfig;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SpoolerStepConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.server.model.OcmChainedtestScenario;
import com.v3d.equalcore.internal.configuration.server.model.OcmFieldtestScenario;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import common.base.config.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ScenarioConfigBuilder extends StepConfigConverter {

    public ScenarioConfigBuilder(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {
        super(serverConfig, featureFlags);
    }

    public LinkedHashMap<Integer, ScenarioConfig> buildScenarioMap(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags,
                                                                       MeasureMapConfig measureMapConfig) {

        // Without a server model there are no scenarios, and the caller gets an empty map, not
        // null.
        if (serverConfig == null) {
            return new LinkedHashMap<>();
        }

        //build dynamic scenario map

        final LinkedHashMap<Integer, ScenarioConfig> scenarios = new LinkedHashMap<>();
        // Keys are consecutive from 0, chained scenarios first, then field ones, and dropped
        // scenarios use no key. For example, three chained scenarios with the second lacking
        // steps, plus two field scenarios, give keys 0 and 1 for chained and 2 and 3 for field.
        int count = 0;

        if (serverConfig.getConfiguration().getChainedTests() != null) {
            // add chained tests scenarios
            for (OcmChainedtestScenario scenario : serverConfig.getConfiguration().getChainedTests().getOcm().getOcmChainedtestScenario()) {

                ScenarioConfig convertedScenario = buildChainedScenario(serverConfig, featureFlags, scenario, measureMapConfig);

                // A null result means the chained scenario had no steps; it is skipped without
                // using up a key.
                if (convertedScenario == null) {
                    continue;
                }

                scenarios.put(count, convertedScenario);
                count++;
            }
        }

        if (serverConfig.getConfiguration().getFieldTests() != null) {
            // add field tests scenarios
            for (OcmFieldtestScenario scenario : serverConfig.getConfiguration().getFieldTests().getOcm().getOcmFieldtestScenario()) {
                // A field scenario without steps is dropped, as for chained scenarios.
                if (scenario.getSteps() == null) {
                    continue;
                }
                // The numbering carries on from the last chained key, so field scenarios never
                // overwrite chained ones in the map.
                scenarios.put(count, buildFieldScenario(serverConfig, featureFlags, scenario));
                count++;
            }
        }

        return scenarios;
    }

    private ScenarioConfig buildChainedScenario(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags, OcmChainedtestScenario scenario, MeasureMapConfig measureMapConfig) {

        if (scenario.getSteps() == null) {
            return null;
        }

        CellProfile cellProfile = null;

        // The cell profile is looked up by survey test id only when both the measure map and a
        // survey test are present; otherwise the scenario has none.
        if (measureMapConfig != null && scenario.getSurveyTest() != null) {
            cellProfile = measureMapConfig.getEntry(scenario.getSurveyTest().getId());
        }
        // The steps are copied into a new list before conversion, so the server model's own list
        // is never changed by it.
        ArrayList<StepConfig> configList = convertSteps(serverConfig, featureFlags, scenario.getGps(), new ArrayList<>(scenario.getSteps().getSteps()), new ArrayList<>(), new ArrayList<>(), true);

        // Spool mode 1 adds a spooler step just before a trailing pause, or at the end otherwise.
        // For example, [test, pause] becomes [test, spooler, pause], and [test] becomes [test,
        // spooler]. An empty step list gets none.
        if (configList.size() > 0 && scenario.getSpoolmode() == 1) {
            final StepConfig lastStepConfig = configList.get(configList.size() - 1);
            final RoamingMode mode = ConfigUtils.getRoamingMode(serverConfig);

            if (lastStepConfig instanceof PauseStepConfig) {
                configList.add(configList.size() - 1, new SpoolerStepConfig(mode));
            } else {
                configList.add(new SpoolerStepConfig(mode));
            }

        }

        // The synchronization flag both marks the scenario and strips spooler steps, so with
        // synchronization on, the step added above is removed again along with any converted ones.
        return new ScenarioConfig(-1, true, scenario.getIteration(), true,
                scenario.getDuration(), featureFlags.isTestsSynchronizationEnabled(),
                cellProfile != null ? copyWithIndex(cellProfile, scenario.getSurveymode()) : null,
                removeSpoolerSteps(configList, featureFlags.isTestsSynchronizationEnabled()), new AdaptiveTimerConfig(), new StepOptions(), new ArrayList<>(), scenario.getLabel(), 0);
    }

    /**
     * If tests synchronization mode is enabled, removing spooler step configs
     *
     * @param configList list of scenario steps
     * @return filtered list of scenario steps
     */
    private ArrayList<StepConfig> removeSpoolerSteps(ArrayList<StepConfig> configList, boolean isSynchronizedTestsEnabled) {
        // Filters a copy, so the caller's list is untouched; with the flag off the copy comes back
        // unchanged.
        final ArrayList<StepConfig> resultList = new ArrayList<>(configList);
        Iterator<StepConfig> it = resultList.iterator();

        while (it.hasNext()) {
            StepConfig item = it.next();
            if (isSynchronizedTestsEnabled && item instanceof SpoolerStepConfig) {
                it.remove();
            }
        }
        return resultList;
    }

    /**
     * The caller has already dropped scenarios whose steps are null. Field scenarios get duration
     * -1, synchronization off, no cell profile, no spooler insertion, and 1 in the last position
     * where chained scenarios use 0.
     */
    private ScenarioConfig buildFieldScenario(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags, OcmFieldtestScenario scenario) {
        return new ScenarioConfig(-1, true, scenario.getIteration(), true, -1,
                false, null,
                convertSteps(serverConfig, featureFlags, scenario.getGps(), new ArrayList<>(scenario.getSteps().getSteps()), new ArrayList<>(), new ArrayList<>(), true),
                new AdaptiveTimerConfig(), new StepOptions(), new ArrayList<>(),
                scenario.getLabel(),
                1);
    }
}
