package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.EndpointRule;
import com.v3d.equalcore.internal.schedule.params.UrlScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule threshold mapper.
 */
public class ThresholdScheduleMapper {

    /**
     * There is no guard here. A zero or negative flush interval times 1000 becomes the minimum
     * latency as it is. Network type is 1, not the 0 used by most mappers.
     */
    public UrlScheduleParams toTask(final EndpointRule rule) {
        ScheduleCriteria criteria = new ScheduleCriteria();
        criteria.setMinimumLatency(rule.getFlushInterval() * 1000);
        criteria.setIsExactTimeRequired(false);
        criteria.setRequiredNetworkType(1);
        return new UrlScheduleParams(criteria, rule.isEnabled(), rule.getFlushInterval(), rule.getLogLevel(), rule.getEndpoint());
    }

}
