package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.BootTask;
import com.v3d.equalcore.internal.schedule.params.GpsScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps GpsScheduleParams to BootTask and back. Values are passed by position, so reordering a
 * constructor parameter silently moves values of the same type.
 */
public class CompactEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public BootTask toEntity(GpsScheduleParams in) {
        // The entity keeps no criteria; toTask takes them as a separate argument.
        return new BootTask(
                in.isActive(),
                in.getCount(),
                in.getGpsConfig(),
                in.isEnabledFlag()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public GpsScheduleParams toTask(BootTask in, ScheduleCriteria criteria) {
        // Criteria lead this argument list.
        return new GpsScheduleParams(
                criteria,
                in.isEnabled(),
                in.getDelay(),
                in.getGpsConfig(),
                in.isCached()
        );
    }
}
