package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmRatTaskConfig;
import com.v3d.equalcore.internal.schedule.params.MonitoringTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps MonitoringTaskConfig to TbmRatTaskConfig and back. Each direction reads its own set of
 * accessors, so check the two argument lists against their constructors separately.
 */
public class ReportEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public TbmRatTaskConfig toEntity(MonitoringTaskConfig in) {
        // No criteria are stored in the config.
        return new TbmRatTaskConfig(
                in.isEnabled(),
                in.getPriority(),
                in.getGpsConfig(),
                in.getRetryCount(),
                in.getMaxAttempts(),
                in.getCollectMode(),
                in.getKpiConfigs()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public MonitoringTaskConfig toTask(TbmRatTaskConfig in, ScheduleCriteria criteria) {
        // Criteria are appended after the collect mode.
        return new MonitoringTaskConfig(
                in.isEnabled(),
                in.getTaskIndex(),
                in.getEventConfigs(),
                in.getThreshold(),
                in.getGpsConfig(),
                in.getInterval(),
                in.getCollectMode(),
                criteria
        );
    }
}
