package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.HandsFreeTask;
import com.v3d.equalcore.internal.schedule.params.FlagScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps FlagScheduleParams to HandsFreeTask and back. The two delays and the timeout sit side by
 * side, so a reorder that keeps their types would compile and exchange them.
 */
public class DetailedEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public HandsFreeTask toEntity(FlagScheduleParams in) {
        // No criteria go into the entity.
        return new HandsFreeTask(
                in.isEnabled(),
                in.isRepeating(),
                in.getTimeout(),
                in.getStartDelay(),
                in.getEndDelay(),
                in.getInterval()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public FlagScheduleParams toTask(HandsFreeTask in, ScheduleCriteria criteria) {
        // Criteria go last for this params class.
        return new FlagScheduleParams(
                in.isEnabled(),
                in.isRepeating(),
                in.getSessionId(),
                in.getStartDelay(),
                in.getEndDelay(),
                in.getTimeout(),
                criteria
        );
    }
}
