/*
 * Converts in both directions between ScenarioScheduleParams and ScenarioConfig by copying
 * accessor values into each target's constructor by position. The criteria is left out of the
 * ScenarioConfig, so toTask must be given it again.
 */
package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.scenario.serializer.ScenarioConfig;
import com.v3d.equalcore.internal.schedule.params.ScenarioScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Has no fields, so conversions do not affect each other.
 */
public class NestedEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public ScenarioConfig toEntity(ScenarioScheduleParams in) {
        // The scenario id is the first argument here but comes sixth in toTask, so each
        // constructor's order must be checked separately when adding a value.
        return new ScenarioConfig(
                in.getScenarioId(),
                in.isEnabled(),
                in.getRetryCount(),
                in.isLooping(),
                in.getTimeout(),
                in.getSteps(),
                in.getFilters(),
                in.getTriggers(),
                in.getPeriods(),
                in.getAdaptiveTimerConfig(),
                in.getOptions(),
                in.getName()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public ScenarioScheduleParams toTask(ScenarioConfig in, ScheduleCriteria criteria) {
        // Passes getResults and getSettings where toEntity supplied getPeriods and
        // getAdaptiveTimerConfig, so those values do not come back one-for-one. Criteria goes
        // first in this constructor.
        return new ScenarioScheduleParams(
                criteria,
                in.getRetryCount(),
                in.isEnabled(),
                in.getTimeout(),
                in.isLooping(),
                in.getScenarioId(),
                in.getSteps(),
                in.getFilters(),
                in.getTriggers(),
                in.getResults(),
                in.getSettings(),
                in.getOptions(),
                in.getName()
        );
    }
}
