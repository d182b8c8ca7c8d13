package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.MessageTask;
import com.v3d.equalcore.internal.schedule.params.RoamingScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps RoamingScheduleParams to MessageTask and back. There are three adjacent boolean flags, so a
 * positional mistake among them cannot be caught by the compiler.
 */
public class TimedEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public MessageTask toEntity(RoamingScheduleParams in) {
        // The entity stores no criteria; toTask must be passed them.
        return new MessageTask(
                in.isEnabled(),
                in.isActive(),
                in.getCount(),
                in.isWifiOnly(),
                in.getRoamingMode()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public RoamingScheduleParams toTask(MessageTask in, ScheduleCriteria criteria) {
        // This constructor takes the criteria in last position.
        return new RoamingScheduleParams(
                in.isEnabled(),
                in.isPersistent(),
                in.getCount(),
                in.isSending(),
                in.getRoamingMode(),
                criteria
        );
    }
}
