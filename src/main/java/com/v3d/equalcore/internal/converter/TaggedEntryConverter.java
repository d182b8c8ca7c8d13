package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.ReverseGeocodingTask;
import com.v3d.equalcore.internal.schedule.params.TimedScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps TimedScheduleParams to ReverseGeocodingTask and back. Values are matched by position, and
 * both lists use the same order.
 */
public class TaggedEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public ReverseGeocodingTask toEntity(TimedScheduleParams in) {
        // The entity receives no criteria; they are passed again in toTask.
        return new ReverseGeocodingTask(
                in.isEnabled(),
                in.getDelay(),
                in.getCount(),
                in.isRepeating(),
                in.getRoamingMode()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public TimedScheduleParams toTask(ReverseGeocodingTask in, ScheduleCriteria criteria) {
        // This params constructor expects the criteria first.
        return new TimedScheduleParams(
                criteria,
                in.isEnabled(),
                in.getTimestamp(),
                in.getAttempts(),
                in.isCached(),
                in.getRoamingMode()
        );
    }
}
