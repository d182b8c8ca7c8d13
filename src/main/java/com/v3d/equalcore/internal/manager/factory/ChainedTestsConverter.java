/*
 * Builds the scenario map from the chained-test section of the server configuration.
 * convertScenarios returns an empty map unless configuration, chained tests, an unrestricted
 * provider filter and report-data permission are all in place; it then converts each scenario in
 * list order through convertScenario, which assembles steps, triggers, filters, timers and
 * schedule into a ScenarioConfig. A scenario that yields null or no steps is left out but still
 * uses up a priority number.
 */
package com.v3d.equalcore.internal.manager.factory;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.configuration.server.model.AdaptiveTimer;
import com.v3d.equalcore.internal.configuration.server.model.Period;
import com.v3d.equalcore.internal.configuration.server.model.RandomTimer;
import com.v3d.equalcore.internal.configuration.server.model.Scheduling;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.SsmChainedtestScenario;
import com.v3d.equalcore.internal.configuration.server.model.steps.TestFilter;
import com.v3d.equalcore.internal.configuration.server.model.steps.TestTrigger;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Scenario parser, creates the list of scenarios from the chained tests of the configuration.
 */
public class ChainedTestsConverter extends StepConfigBuilder {
    public ChainedTestsConverter(ServerConfiguration configuration, PrivacySettingsManager privacyManager) {
        super(configuration, privacyManager);
    }

    private List<StepTriggerConfig> convertTriggers(List<TestTrigger> triggers) {
        List<StepTriggerConfig> result = new ArrayList<>();

        for (TestTrigger trigger : triggers) {
            EQKpiEvents kpiEvent = EQKpiEvents.fromInt(trigger.getId());
            // Trigger ids that EQKpiEvents.fromInt does not recognize come back null and are
            // dropped, so the result can be shorter than the input; the rest keep their order.
            if (kpiEvent != null) {
                result.add(new StepTriggerConfig(mapKpiEvent(kpiEvent)));
            }
        }

        return result;
    }

    public LinkedHashMap<Integer, ScenarioConfig> convertScenarios(ServerConfiguration configuration, PrivacySettingsManager privacyManager, ProviderFilter providerFilter, boolean backgroundMode) {
        // A null provider filter passes, while any filter that does not allow all providers
        // rejects the whole configuration. Each of these conditions gives an empty map, never
        // null.
        if (configuration == null || configuration.getConfiguration().getChainedTests() == null
                || (providerFilter != null && !providerFilter.allowsAllProviders())
                || !privacyManager.isReportDataEnabled()) {
            return new LinkedHashMap<>();
        }

        // Priority is the scenario's position in the chained-test list and also serves as its map
        // key.
        int priority = 0;
        LinkedHashMap<Integer, ScenarioConfig> scenarios = new LinkedHashMap<>();

        if (configuration.getConfiguration().getChainedTests() != null) { // should always be true at this point
            List<SsmChainedtestScenario> testsChain = configuration.getConfiguration().getChainedTests().getSsm()
                    .getSsmChainedtestScenarios();
            for (SsmChainedtestScenario scenario : testsChain) {
                ScenarioConfig scenarioConf = convertScenario(priority, configuration, privacyManager, scenario, backgroundMode);
                // Example: with three scenarios where the second yields no steps, the map holds
                // keys 0 and 2; insertion order keeps the keys ascending.
                if (scenarioConf != null && scenarioConf.getSteps().size() > 0) {
                    scenarios.put(priority, scenarioConf);
                }

                // Incremented for every scenario, including skipped ones, so each priority stays
                // tied to its list position.
                priority += 1;
            }
        }

        return scenarios;
    }

    private ScenarioConfig convertScenario(int priority, ServerConfiguration configuration, PrivacySettingsManager privacyManager, SsmChainedtestScenario scenario, boolean onlyAllowRepeatingTests) {
        // A null scenario or step list returns null, which convertScenarios treats as a skipped
        // scenario.
        if ((scenario == null) || (scenario.getSteps() == null) || !privacyManager.isReportDataEnabled()) {
            return null;
        } else {
            try {

                // The step list is copied into a new ArrayList before conversion. The
                // backgroundMode flag from convertScenarios reaches the inherited convertSteps as
                // the last argument, after a fixed false.
                ArrayList<StepConfig> steps = convertSteps(configuration, privacyManager, scenario.getGps(),
                        new ArrayList<>(scenario.getSteps().getSteps()), convertTriggers(scenario.getTriggers()), convertFilters(scenario.getFilters()),
                        false, onlyAllowRepeatingTests);

                // A missing adaptive timer falls back to the default configuration.
                AdaptiveTimer adaptiveTimer = scenario.getAdaptiveTimer();
                AdaptiveTimerConfig adaptiveTimerConfig = convertAdaptiveTimer(adaptiveTimer);

                // A missing random timer falls back to the default configuration.
                RandomTimer randomTimer = scenario.getRandomTimer();
                StepOptions randomTimerConfig = convertRandomTimer(randomTimer);

                Scheduling schedule = scenario.getScheduling();
                // A period whose start or end cannot be parsed throws ParseException here, which
                // discards the whole scenario rather than just that period.
                List<SchedulePeriod> scheduleConfig = convertScheduling(schedule);

                return new ScenarioConfig(
                        priority, true, scenario.getIteration(), scenario.getIgnoreCancelMode(),
                        -1, false, null, steps, adaptiveTimerConfig, randomTimerConfig, scheduleConfig,
                        scenario.getLabel(), scenario.getMode());

            } catch (ParseException e) {
                // The failure is logged and the scenario is dropped; only ParseException is caught
                // here.
                EQLog.e("V3D-EQ-CONFIG", "Failed to parse scheduling. " + e.getLocalizedMessage());
                return null;
            }
        }
    }

    /**
     * Convert {@link AdaptiveTimer} config to new @AdaptiveTimerConfig instance
     *
     * @param adaptiveTimer source object
     * @return new instance of @AdaptiveTimerConfig class
     */
    private AdaptiveTimerConfig convertAdaptiveTimer(AdaptiveTimer adaptiveTimer) {
        if (adaptiveTimer == null) {
            return new AdaptiveTimerConfig();
        } else {
            // A present timer is passed on with a leading true and the server's min, max,
            // distance, max-iteration and default values.
            return new AdaptiveTimerConfig(true, adaptiveTimer.getMin(), adaptiveTimer.getMax(),
                    adaptiveTimer.getDistance(), adaptiveTimer.getMaxiteration(), adaptiveTimer.getDefault());
        }
    }

    /**
     * Convert {@link RandomTimer} config to new StepOption instance
     *
     * @param randomTimer source object
     * @return new instance of @StepOptions class
     */
    private StepOptions convertRandomTimer(RandomTimer randomTimer) {
        if (randomTimer == null) {
            return new StepOptions();
        } else {
            // Only the tests-per-week value is carried over, with a leading true.
            return new StepOptions(true, randomTimer.getTestsPerWeek());
        }
    }

    /**
     * Convert {@link Scheduling} config to a list of {@link SchedulePeriod}
     *
     * @param scheduling source object
     * @return list of {@link SchedulePeriod} with valid start and end times
     */
    private List<SchedulePeriod> convertScheduling(Scheduling scheduling) throws ParseException {

        List<SchedulePeriod> result = new ArrayList<>();

        List<Period> list = scheduling.getPeriod();
        for (Period period : list) {

            String start = period.getStart();
            String end = period.getEnd();

            // The formatter only validates: the parsed dates are discarded, and the original
            // strings go into SchedulePeriod. SimpleDateFormat is lenient by default, so a value
            // such as 25:70 still parses.
            DateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date _start = formatter.parse(start);
            Date _end = formatter.parse(end);

            if ((_start != null) && (_end != null)) {
                result.add(new SchedulePeriod(period.getWeekday(), period.getStart(), period.getEnd()));
            }
        }

        return result;
    }

    /**
     * Create a {@link List} of {@link StepFilterConfig}, skipping unknown network generations.
     */
    private List<StepFilterConfig> convertFilters(List<TestFilter> filters) {
        List<StepFilterConfig> result = new ArrayList<>();

        for (TestFilter filter : filters) {
            // Filters keep list order, the result can be empty, and repeated filters for the same
            // generation are all kept.
            EQNetworkGeneration networkGeneration = NetworkEnumMapper.NetworkGenerationMapper.networkGenerationFromCode(filter.getId());
            if (networkGeneration != EQNetworkGeneration.UNKNOWN) {
                result.add(new StepFilterConfig(networkGeneration));
            }
        }

        return result;
    }
}
