/*
 * Turns a TbmGpsRule into TbmScheduleParams that start at the beginning of the next day with an
 * exact, doze-authorized trigger; toConfig for the reverse comes from ScheduleConfigConverter.
 */
package com.v3d.equalcore.internal.scheduling.converter;

import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.schedule.params.TbmScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.DateUtils;

public class DailyScheduleConverter extends ScheduleConfigConverter{

    public TbmScheduleParams toTask(TbmGpsRule gpsRule) {
        // A level of zero or less gives default-constructed params and no criteria.
        if(gpsRule.getLevel() > 0) {

            // Next start: beginning of the next day (86400000 ms = one day)
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Called at 15:30, the day truncates to 00:00 today and adding a day gives 00:00
            // tomorrow; the level does not move this time.
            criteria.setStartTimestamp(DateUtils.truncateToDay(System.currentTimeMillis()) + 86400000L);
            criteria.setIsExactTimeRequired(true);
            criteria.setDozeAuthorized(true);
            criteria.setRequiredNetworkType(0);

            return new TbmScheduleParams(gpsRule.isEnabled(),
                                        2,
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
