/*
 * Shared base of the PollingConfig mappers. Subclasses add toModel(PollingConfig) overloads and
 * inherit this mapping from NetworkScheduleParams back to a PollingConfig, which is built from
 * eleven getters in constructor order.
 */
package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.schedule.params.NetworkScheduleParams;

/**
 * Schedule mapper.
 */
public abstract class ScheduleMapper {

    public PollingConfig toModel(final NetworkScheduleParams params) {
        return new PollingConfig(params.isEnabled(), params.getTimeout(), params.getInterval(), params.getDelay(), params.getPriority(), params.getRetries(), params.isActive(), params.isWifiOnly(), params.isRoaming(), params.getNames(), params.getLimit());
    }
}
