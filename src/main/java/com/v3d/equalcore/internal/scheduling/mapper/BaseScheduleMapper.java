package com.v3d.equalcore.internal.scheduling.mapper;

import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.schedule.params.ScheduledTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Schedule base mapper.
 */
public class BaseScheduleMapper {

    /**
     * Same mapping as ExtendedScheduleMapper, but it builds the base ScheduledTaskConfig. An interval
     * of zero or less gives its defaults.
     */
    public ScheduledTaskConfig toTask(final ClusterSettings settings) {
        if (settings.getInterval() > 0) {
            ScheduleCriteria criteria = new ScheduleCriteria();
            criteria.setMinimumLatency(settings.getInterval() * 1000);
            criteria.setIsExactTimeRequired(false);
            criteria.setRequiredNetworkType(1);
            // Arguments follow the ScheduledTaskConfig constructor by position, e.g. version
            // fills durationMillis and configurationVersion fills timeout.
            return new ScheduledTaskConfig(settings.isEnabled(), settings.getInterval(), settings.getName(), settings.getUrl(), settings.getTransitions(), settings.getVersion(), settings.getCampaignId(), settings.getLogLevel(), settings.isWifiOnly(), settings.isForceHttp(), settings.isWifiModeEnabled(), settings.getGroupId(), settings.getStatus(), settings.getRoamingMode(), settings.getConfigurationVersion(), criteria);
        } else {
            return new ScheduledTaskConfig();
        }
    }

    public ClusterSettings toModel(final ScheduledTaskConfig config) {
        // In ClusterSettings order, batchSize comes after roamingMode and timeout comes last.
        return new ClusterSettings(config.isEnabled(), config.getInterval(), config.getLabel(), config.getUrl(), config.getEntries(), config.getDurationMillis(), config.getSampleSize(), config.getPeriod(), config.isForeground(), config.isBackground(), config.isCellular(), config.getClusterStatus(), config.getRoamingMode(), config.getBatchSize(), config.getTimeout());
    }
}
