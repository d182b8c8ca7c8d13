package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.schedule.params.DefaultScheduledTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule extended mapper.
 */
public class ExtendedScheduleMapper {

    public DefaultScheduledTaskConfig toTask(final ClusterSettings settings) {
        // interval gates scheduling, becomes the minimum latency times 1000, and is passed as the
        // interval.
        if (settings.getInterval() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            criteria.setMinimumLatency(settings.getInterval() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(1);
            // Positional mapping: version fills durationMillis, campaignId fills sampleSize,
            // logLevel fills period, configurationVersion fills timeout. Check against the
            // constructor order before editing.
            return new DefaultScheduledTaskConfig(settings.isEnabled(), settings.getInterval(), settings.getName(), settings.getUrl(), settings.getTransitions(), settings.getVersion(), settings.getCampaignId(), settings.getLogLevel(), settings.isWifiOnly(), settings.isForceHttp(), settings.isWifiModeEnabled(), settings.getGroupId(), settings.getStatus(), settings.getRoamingMode(), settings.getConfigurationVersion(), criteria);
        } else {
            return new DefaultScheduledTaskConfig();
        }
    }

    public ClusterSettings toModel(final DefaultScheduledTaskConfig config) {
        // The ClusterSettings constructor takes batchSize after roamingMode and timeout last,
        // which is not the order of the task constructor.
        return new ClusterSettings(config.isEnabled(), config.getInterval(), config.getLabel(), config.getUrl(), config.getEntries(), config.getDurationMillis(), config.getSampleSize(), config.getPeriod(), config.isForeground(), config.isBackground(), config.isCellular(), config.getClusterStatus(), config.getRoamingMode(), config.getBatchSize(), config.getTimeout());
    }
}
