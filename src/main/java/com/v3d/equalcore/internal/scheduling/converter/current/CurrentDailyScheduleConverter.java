/*
 * Turns a MutableTbmGpsRule into a MonitoringTaskConfig that starts at the beginning of the next
 * day with an exact, doze-authorized trigger; toConfig for the reverse comes from
 * CurrentScheduleConverterBase.
 */
package com.v3d.equalcore.internal.scheduling.converter.current;

import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.schedule.params.MonitoringTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.DateUtils;

public class CurrentDailyScheduleConverter extends CurrentScheduleConverterBase {

    public MonitoringTaskConfig toTask(MutableTbmGpsRule gpsRule) {
        // A level of zero or less gives a default-constructed MonitoringTaskConfig and no
        // criteria.
        if(gpsRule.getLevel() > 0) {

            // Next start: beginning of the next day (86400000 ms = one day)
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Called at 09:10, the day truncates to 00:00 today and adding a day gives 00:00
            // tomorrow; the level does not move this time.
            criteria.setStartTimestamp(DateUtils.truncateToDay(System.currentTimeMillis()) + 86400000L);
            criteria.setIsExactTimeRequired(true);
            criteria.setDozeAuthorized(true);
            criteria.setRequiredNetworkType(0);

            return new MonitoringTaskConfig(gpsRule.isEnabled(),
                                        2,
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
