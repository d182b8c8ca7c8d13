package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmBatteryTaskConfig;
import com.v3d.equalcore.internal.schedule.params.KpiScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps KpiScheduleParams to TbmBatteryTaskConfig and back. Both lists pass the same five values in
 * the same order, matched by position.
 */
public class ResultEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public TbmBatteryTaskConfig toEntity(KpiScheduleParams in) {
        // No criteria go into the config; toTask takes them separately.
        return new TbmBatteryTaskConfig(
                in.isEnabled(),
                in.getCount(),
                in.getGpsConfig(),
                in.getTimeout(),
                in.getKpiMappings()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public KpiScheduleParams toTask(TbmBatteryTaskConfig in, ScheduleCriteria criteria) {
        // Criteria are the final argument here.
        return new KpiScheduleParams(
                in.isEnabled(),
                in.getTaskIndex(),
                in.getEventConfigs(),
                in.getThreshold(),
                in.getGpsConfig(),
                criteria
        );
    }
}
