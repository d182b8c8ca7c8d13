/*
 * Maps a RoamingConfig to RoamingScheduleParams with a minimum-latency schedule, and maps the
 * params back to a RoamingConfig.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.schedule.params.RoamingScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule roaming agent mapper.
 */
public class ProbeScheduleMapper {

    public RoamingScheduleParams toTask(final RoamingConfig config) {
        // A zero or negative interval gives the default params. Otherwise interval times 1000 is
        // the minimum latency, so 15 gives 15000, with network type 1 and no exact timing.
        if (config.getInterval() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            criteria.setMinimumLatency(config.getInterval() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(1);
            return new RoamingScheduleParams(config.isEnabled(), config.isMessagesEnabled(), config.getInterval(), config.isWifiModeEnabled(), config.getRoamingMode(), criteria);
        } else {
            return new RoamingScheduleParams();
        }
    }

    public RoamingConfig toModel(final RoamingScheduleParams params) {
        // Reads five params getters by position into the RoamingConfig constructor. The criteria
        // are dropped, so the latency is not carried back.
        return new RoamingConfig(params.isEnabled(), params.isActive(), params.getCount(), params.isWifiOnly(), params.getRoamingMode());
    }

}
