package com.v3d.equalcore.internal.scheduling.converter;

import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.schedule.params.TbmScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

public class DelayedScheduleConverter extends ScheduleConfigConverter {

    /**
     * Turns a rule into type 1 params that wait at least the period before running.
     */
    public TbmScheduleParams toTask(TbmGpsRule gpsRule) {
        // A period of zero or less yields default-constructed params instead of a schedule.
        if(gpsRule.getPeriod() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Scaled by 1000 like the delay calculators' type 1 branch; a period of 300 gives
            // 300000.
            criteria.setMinimumLatency(gpsRule.getPeriod() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(0);

            return new TbmScheduleParams(gpsRule.getId(),
                    1,
                    gpsRule.getDuration(),
                    gpsRule.getPeriod(),
                    gpsRule.getTimeout(),
                    gpsRule.getMaxAttempts(),
                    gpsRule.getRetryDelay(),
                    criteria);
        } else {
            return new TbmScheduleParams();
        }
    }

}
