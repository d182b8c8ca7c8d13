/*
 * Converts between KpiGpsConfig and KpiScheduleParams: toTask builds params with a minimum latency
 * from the level, and toConfig rebuilds a KpiGpsConfig from four of the params' values.
 */
package com.v3d.equalcore.internal.scheduling.converter.legacy;

import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.schedule.params.KpiScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

public class LegacyDelayedScheduleConverter extends LegacyScheduleConverterBase {

    public KpiScheduleParams toTask(KpiGpsConfig gpsRule) {
        // Level zero or below gives default-constructed params.
        if(gpsRule.getLevel() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Level is scaled by 1000, e.g. level 120 gives 120000.
            criteria.setMinimumLatency(gpsRule.getLevel() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(0);

            return new KpiScheduleParams(gpsRule.isEnabled(),
                    1,
                    gpsRule.getKpiConfigs(),
                    gpsRule.getLevel(),
                    gpsRule.getGpsConfig(),
                    criteria);
        } else {
            return new KpiScheduleParams();
        }
    }

    /**
     * Passes the enabled flag, GPS config, timeout and KPI mappings to the config constructor in
     * that order.
     */
    public KpiGpsConfig toConfig(KpiScheduleParams schedule) {

        return new KpiGpsConfig(
                schedule.isEnabled(),
                schedule.getGpsConfig(),
                schedule.getTimeout(),
                schedule.getKpiMappings()
        );
    }
}
