/*
 * Turns a PollingConfig into NetworkScheduleParams that run after a minimum delay. The reverse
 * mapping to PollingConfig is inherited from ScheduleMapper.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.schedule.params.NetworkScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule delayed mapper.
 */
public class DelayedScheduleMapper extends ScheduleMapper {

    public NetworkScheduleParams toModel(final PollingConfig config) {
        // Only a positive interval yields a schedule. Zero or less gives the default params
        // whatever isEnabled says, since the enabled flag is not checked here.
        if (config.getIntervalSeconds() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Converts seconds to milliseconds: an interval of 60 gives a minimum latency of
            // 60000.
            criteria.setMinimumLatency(config.getIntervalSeconds() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(0);
            return new NetworkScheduleParams(criteria, config.isEnabled(), 1, config.getIntervalSeconds(), config.getMonitoringMode(), config.getVolumeThreshold(), config.getUsageThreshold(), config.getThroughputThreshold(), config.isVolumeEnabled(), config.isUsageEnabled(), config.isThroughputEnabled(), config.getApplicationRegexes(), config.getCampaignId());
        } else {
            return new NetworkScheduleParams();
        }
    }
}
