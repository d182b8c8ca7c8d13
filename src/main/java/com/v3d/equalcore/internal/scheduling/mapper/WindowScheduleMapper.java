package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.RangeConfig;
import com.v3d.equalcore.internal.configuration.model.RoamingSettings;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.schedule.params.ThresholdScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule window mapper.
 */
public class WindowScheduleMapper {

    public ThresholdScheduleParams toTask(final ProbeConfig config) {
        // A positive minimum duration is required. Otherwise the default ThresholdScheduleParams
        // is returned.
        if (config.getMinDuration() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Both the start offset and the minimum latency come from minDuration: 30 gives a
            // start 30000 after now and a latency of 30000.
            criteria.setStartTimestamp(System.currentTimeMillis() + (config.getMinDuration() * 1000));
            criteria.setMinimumLatency(config.getMinDuration() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(1);
            // getCellConfig() is dereferenced three times, so a null cell config throws
            // NullPointerException here.
            return new ThresholdScheduleParams(config.isEnabled(), config.getMinDuration(), config.getMaxDuration(), config.getSampleCount(), config.getTimeout(), config.getCellConfig().isEnabled(), config.getCellConfig().getMin(), config.getCellConfig().getMax(), config.getRoamingMode(), config.getPriority(), criteria);
        } else {
            return new ThresholdScheduleParams();
        }
    }

    public ProbeConfig toModel(final ThresholdScheduleParams params) {
        // Range values are wrapped in a new RangeConfig. Roaming settings come from a new
        // RoamingSettings, not from the params.
        return new ProbeConfig(params.isEnabled(), params.getCount(), params.getLimit(), params.getThreshold(), params.getTimeout(), new RangeConfig(params.isWifiOnly(), params.getPriority(), params.getDelay()), new RoamingSettings(), params.getRoamingMode(), params.getTaskId());
    }
}
