/*
 * Turns a MutableTbmGpsRule into a MonitoringTaskConfig that runs after a minimum latency taken
 * from the rule's level, with no exact timing; toConfig comes from CurrentScheduleConverterBase.
 */
package com.v3d.equalcore.internal.scheduling.converter.current;

import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.schedule.params.MonitoringTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

public class CurrentDelayedScheduleConverter extends CurrentScheduleConverterBase {

    public MonitoringTaskConfig toTask(MutableTbmGpsRule gpsRule) {
        // Level zero or below gives a default-constructed config.
        if(gpsRule.getLevel() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Level is scaled by 1000, e.g. level 45 gives a latency of 45000.
            criteria.setMinimumLatency(gpsRule.getLevel() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(0);

            return new MonitoringTaskConfig(gpsRule.isEnabled(),
                    1,
                    gpsRule.getEventBindings(),
                    gpsRule.getLevel(),
                    gpsRule.getGpsConfig(),
                    gpsRule.getPriority(),
                    gpsRule.getCollectMode(),
                    criteria);
        } else {
            return new MonitoringTaskConfig();
        }
    }

}
