package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.SpoolerTask;
import com.v3d.equalcore.internal.schedule.params.ThresholdScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Maps ThresholdScheduleParams to SpoolerTask and back. Ten values are passed by position in the
 * same order both ways, and any reorder must be applied to both lists.
 */
public class WideEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public SpoolerTask toEntity(ThresholdScheduleParams in) {
        // No criteria are stored. A null argument fails with NullPointerException on the first
        // accessor.
        return new SpoolerTask(
                in.isEnabled(),
                in.getCount(),
                in.getLimit(),
                in.getThreshold(),
                in.getTimeout(),
                in.isWifiOnly(),
                in.getPriority(),
                in.getDelay(),
                in.getRoamingMode(),
                in.getTaskId()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public ThresholdScheduleParams toTask(SpoolerTask in, ScheduleCriteria criteria) {
        // Criteria are appended as the last argument for this params class.
        return new ThresholdScheduleParams(
                in.isEnabled(),
                in.getCapacity(),
                in.getMaxAge(),
                in.getCount(),
                in.getLimit(),
                in.isFlushing(),
                in.getDelay(),
                in.getRetries(),
                in.getRoamingMode(),
                in.getTaskId(),
                criteria
        );
    }
}
