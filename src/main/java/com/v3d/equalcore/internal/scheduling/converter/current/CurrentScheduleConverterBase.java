/*
 * Abstract base for the current converters, holding the shared reverse step: toConfig copies six
 * values from a MonitoringTaskConfig, in constructor order, into a new MutableTbmGpsRule.
 */
package com.v3d.equalcore.internal.scheduling.converter.current;

import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.schedule.params.MonitoringTaskConfig;

public abstract class CurrentScheduleConverterBase {

    public MutableTbmGpsRule toConfig(MonitoringTaskConfig schedule) {

        return new MutableTbmGpsRule(
                schedule.isEnabled(),
                schedule.getGpsConfig(),
                schedule.getRetryCount(),
                schedule.getCollectMode(),
                schedule.getKpiConfigs(),
                schedule.getMaxAttempts()
        );
    }

}
