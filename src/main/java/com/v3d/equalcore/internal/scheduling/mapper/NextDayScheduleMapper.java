/*
 * Maps an enabled PollingConfig to NetworkScheduleParams that start at an exact time the next day,
 * with doze allowed. The reverse mapping is inherited from ScheduleMapper.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.schedule.params.NetworkScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.concurrent.TimeUnit;

/**
 * Schedule next-day mapper.
 */
public class NextDayScheduleMapper extends ScheduleMapper {

    public NetworkScheduleParams toModel(final PollingConfig config) {
        // This is gated by isEnabled, not by the interval as in DelayedScheduleMapper. A disabled
        // config gives the default params, while any interval, even zero, is passed through.
        if (config.isEnabled()) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // The start is truncateToDay of now plus TimeUnit.DAYS.toMillis(1), which is 86400000
            // ms, so it falls one day past today's truncation point.
            criteria.setStartTimestamp(DateUtils.truncateToDay(System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(1));
            criteria.setIsExactTimeRequired(true);
            criteria.setDozeAuthorized(true);
            criteria.setRequiredNetworkType(0);
            // The literal 2 fills the third argument, where DelayedScheduleMapper passes 1 and
            // RoundedScheduleMapper passes 0.
            return new NetworkScheduleParams(criteria, config.isEnabled(), 2, config.getIntervalSeconds(), config.getMonitoringMode(), config.getVolumeThreshold(), config.getUsageThreshold(), config.getThroughputThreshold(), config.isVolumeEnabled(), config.isUsageEnabled(), config.isThroughputEnabled(), config.getApplicationRegexes(), config.getCampaignId());
        } else {
            return new NetworkScheduleParams();
        }
    }
}
