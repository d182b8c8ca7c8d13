package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.GpsScanRule;
import com.v3d.equalcore.internal.schedule.params.GpsScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule simple mapper.
 */
public class SimpleScheduleMapper {

    /**
     * An interval of zero or less gives the default params. Otherwise the interval is both stored
     * and, times 1000, used as the minimum latency, e.g. 60 gives 60000.
     */
    public GpsScheduleParams toTask(final GpsScanRule rule) {
        if (rule.getInterval() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            criteria.setMinimumLatency(rule.getInterval() * 1000);
            criteria.setIsExactTimeRequired(false);
            return new GpsScheduleParams(criteria, rule.isActive(), rule.getInterval(), rule.getGpsConfig(), rule.isBatteryProtection());
        } else {
            return new GpsScheduleParams();
        }
    }

    /**
     * Rebuilds the rule from the params. The criteria is not carried over.
     */
    public GpsScanRule toModel(final GpsScheduleParams params) {
        return new GpsScanRule(params.isActive(), params.getCount(), params.isEnabledFlag(), params.getGpsConfig());
    }
}
