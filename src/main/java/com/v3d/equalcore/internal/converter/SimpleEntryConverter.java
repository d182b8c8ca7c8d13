package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.LogsTask;
import com.v3d.equalcore.internal.schedule.params.UrlScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps UrlScheduleParams to LogsTask and back. Both directions pass the same four values in the
 * same order, matched by position.
 */
public class SimpleEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public LogsTask toEntity(UrlScheduleParams in) {
        // Criteria are dropped here, and toTask has to be given them again.
        return new LogsTask(
                in.isEnabled(),
                in.getCount(),
                in.getTimeout(),
                in.getUrl()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public UrlScheduleParams toTask(LogsTask in, ScheduleCriteria criteria) {
        // Criteria come first in this params constructor.
        return new UrlScheduleParams(
                criteria,
                in.isEnabled(),
                in.getInterval(),
                in.getLevel(),
                in.getUrl()
        );
    }
}
