package com.v3d.equalcore.internal.scheduling.converter.current;

import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.schedule.params.MonitoringTaskConfig;

/**
 * Shared base for the current daily and delayed converters over mutable rules.
 */
public abstract class CurrentScheduleConverterBase {

    /**
     * Copies six fields into a new MutableTbmGpsRule; type and criteria are not carried over.
     */
    public MutableTbmGpsRule toConfig(MonitoringTaskConfig schedule) {

        MutableTbmGpsRule config = new MutableTbmGpsRule(
                schedule.getId(),
                schedule.getDuration(),
                schedule.getPeriod(),
                schedule.getTimeout(),
                schedule.getMaxAttempts(),
                schedule.getRetryDelay()
        );

        return config;
    }

}
