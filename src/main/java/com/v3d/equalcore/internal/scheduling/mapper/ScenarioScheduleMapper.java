/*
 * Maps a ScenarioConfig to ScenarioScheduleParams that start immediately, and maps
 * ScenarioScheduleParams back to a ScenarioConfig.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.schedule.params.ScenarioScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule scenario mapper.
 */
public class ScenarioScheduleMapper {

    public ScenarioScheduleParams toTask(final ScenarioConfig config) {
        ScheduleCriteria criteria = new ScheduleCriteria();
        criteria.setStartTimestamp(System.currentTimeMillis());
        criteria.setIsExactTimeRequired(false);
        // Unlike the other mappers, the network type comes from the config rather than a literal.
        // There is no interval guard, so every config gets a schedule.
        criteria.setRequiredNetworkType(config.getNetworkRequirement());
        return new ScenarioScheduleParams(criteria, config.getIterationCount(), config.isKeepAlive(), config.getDuration(), config.isIgnoreCancel(), config.getScenarioId(), config.getSteps(), config.getFilters(), config.getTriggers(), config.getEntries(), config.getSettings(), config.getOptions(), config.getLabel());
    }

    public ScenarioConfig toModel(final ScenarioScheduleParams params) {
        // The sixth, seventh and last arguments are fixed at false, null and 0, so those values
        // are never taken from the params. The criteria are not read either.
        return new ScenarioConfig(params.getScenarioId(), params.isEnabled(), params.getRetryCount(), params.isLooping(), params.getTimeout(), false, null, params.getSteps(), params.getAdaptiveTimerConfig(), params.getOptions(), params.getPeriods(), params.getName(), 0);
    }

}
