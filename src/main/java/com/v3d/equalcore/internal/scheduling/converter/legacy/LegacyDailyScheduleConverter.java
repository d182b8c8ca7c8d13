/*
 * Turns a KpiGpsConfig into KpiScheduleParams that start at the beginning of the next day with an
 * exact, doze-authorized trigger, carrying the rule's enabled flag, KPI configs, level and GPS
 * config.
 */
package com.v3d.equalcore.internal.scheduling.converter.legacy;

import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.schedule.params.KpiScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.DateUtils;

public class LegacyDailyScheduleConverter extends LegacyScheduleConverterBase {

    public KpiScheduleParams toTask(KpiGpsConfig gpsRule) {
        // Level zero or below gives default-constructed params and no criteria.
        if(gpsRule.getLevel() > 0) {

            // Next start: beginning of the next day (86400000 ms = one day)
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Called at 23:59, truncation gives 00:00 today plus one day, so the run starts a
            // minute later at 00:00 tomorrow.
            criteria.setStartTimestamp(DateUtils.truncateToDay(System.currentTimeMillis()) + 86400000L);
            criteria.setIsExactTimeRequired(true);
            criteria.setDozeAuthorized(true);
            criteria.setRequiredNetworkType(0);

            return new KpiScheduleParams(gpsRule.isEnabled(),
                                        2,
                                        gpsRule.getKpiConfigs(),
                                        gpsRule.getLevel(),
                                        gpsRule.getGpsConfig(),
                                        criteria);

        } else {
            return new KpiScheduleParams();
        }
    }
}
