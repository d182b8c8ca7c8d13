package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.PostProcessingTask;
import com.v3d.equalcore.internal.schedule.params.SimpleScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps SimpleScheduleParams to PostProcessingTask and back. These carry the fewest values of all
 * the converters: an enabled flag and a priority.
 */
public class PairEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public PostProcessingTask toEntity(SimpleScheduleParams in) {
        // Criteria are not kept in the entity.
        return new PostProcessingTask(
                in.isEnabled(),
                in.getCount()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public SimpleScheduleParams toTask(PostProcessingTask in, ScheduleCriteria criteria) {
        // Criteria come last here, after enabled and priority.
        return new SimpleScheduleParams(
                in.isEnabled(),
                in.getPriority(),
                criteria
        );
    }
}
