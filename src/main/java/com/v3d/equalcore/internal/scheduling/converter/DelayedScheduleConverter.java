/*
 * Turns a TbmGpsRule into TbmScheduleParams that run after a minimum latency taken from the rule's
 * level, with no exact timing; toConfig comes from ScheduleConfigConverter.
 */
package com.v3d.equalcore.internal.scheduling.converter;

import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.schedule.params.TbmScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

public class DelayedScheduleConverter extends ScheduleConfigConverter {

    public TbmScheduleParams toTask(TbmGpsRule gpsRule) {
        // Level zero or below gives default-constructed params.
        if(gpsRule.getLevel() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Level is scaled by 1000, e.g. level 60 gives a latency of 60000.
            criteria.setMinimumLatency(gpsRule.getLevel() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(0);

            return new TbmScheduleParams(gpsRule.isEnabled(),
                    1,
                    gpsRule.getEventBindings(),
                    gpsRule.getLevel(),
                    gpsRule.getGpsConfig(),
                    gpsRule.getPriority(),
                    gpsRule.getCollectMode(),
                    criteria);
        } else {
            return new TbmScheduleParams();
        }
    }

}
