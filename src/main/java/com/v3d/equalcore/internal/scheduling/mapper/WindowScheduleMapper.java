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
        // A positive interval is required. Otherwise the default ThresholdScheduleParams
        // is returned.
        if (config.getInterval() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            // Both the start offset and the minimum latency come from the interval: 30 gives a
            // start 30000 after now and a latency of 30000.
            criteria.setStartTimestamp(System.currentTimeMillis() + (config.getInterval() * 1000));
            criteria.setMinimumLatency(config.getInterval() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(1);
            // getKpiNotificationConfig() is dereferenced three times, so a null config throws
            // NullPointerException here.
            return new ThresholdScheduleParams(config.isEnabled(), config.getInterval(), config.getMaxDuration(), config.getAbsoluteMaxSize(), config.getRelativeMaxSize(), config.getKpiNotificationConfig().isWifiModeEnabled(), config.getKpiNotificationConfig().getNotificationSize(), config.getKpiNotificationConfig().getNotificationTime(), config.getRoamingMode(), config.getGroupId(), criteria);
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
