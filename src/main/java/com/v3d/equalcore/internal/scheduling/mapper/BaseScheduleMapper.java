package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.schedule.params.ScheduledTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule base mapper.
 */
public class BaseScheduleMapper {

    /**
     * Same mapping as ExtendedScheduleMapper, but it builds the base ScheduledTaskConfig. A siteId
     * of zero or less gives its defaults.
     */
    public ScheduledTaskConfig toTask(final ClusterSettings settings) {
        if (settings.getSiteId() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            criteria.setMinimumLatency(settings.getSiteId() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(1);
            // Arguments follow the ScheduledTaskConfig constructor by position, e.g. timestamp
            // fills durationMillis and maxCount fills timeout.
            return new ScheduledTaskConfig(settings.isEnabled(), settings.getSiteId(), settings.getName(), settings.getUrl(), settings.getSteps(), settings.getTimestamp(), settings.getMaxRetries(), settings.getTimeout(), settings.isWifiOnly(), settings.isVerbose(), settings.isBackground(), settings.getLevel(), settings.getStatus(), settings.getRoamingMode(), settings.getMaxCount(), criteria);
        } else {
            return new ScheduledTaskConfig();
        }
    }

    public ClusterSettings toModel(final ScheduledTaskConfig config) {
        // In ClusterSettings order, batchSize comes after roamingMode and timeout comes last.
        return new ClusterSettings(config.isEnabled(), config.getInterval(), config.getLabel(), config.getUrl(), config.getEntries(), config.getDurationMillis(), config.getSampleSize(), config.getPeriod(), config.isForeground(), config.isBackground(), config.isCellular(), config.getClusterStatus(), config.getRoamingMode(), config.getBatchSize(), config.getTimeout());
    }
}
