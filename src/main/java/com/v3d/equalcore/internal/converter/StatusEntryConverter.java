package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmDatTaskConfig;
import com.v3d.equalcore.internal.schedule.params.TbmScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps TbmScheduleParams to TbmDatTaskConfig and back. Both argument lists keep one shared order
 * of seven values and depend on constructor positions.
 */
public class StatusEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public TbmDatTaskConfig toEntity(TbmScheduleParams in) {
        // The config is built without criteria.
        return new TbmDatTaskConfig(
                in.isEnabled(),
                in.getCount(),
                in.getGpsConfig(),
                in.getTimeout(),
                in.getInterval(),
                in.getCollectMode(),
                in.getKpiMappings()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public TbmScheduleParams toTask(TbmDatTaskConfig in, ScheduleCriteria criteria) {
        // Criteria go last for this params class.
        return new TbmScheduleParams(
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
