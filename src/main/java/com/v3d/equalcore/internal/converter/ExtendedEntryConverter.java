/*
 * Converts in both directions between NetworkScheduleParams and ApplicationStatisticsTask by
 * passing accessor values straight into the target's constructor, with no checks or defaults.
 * toEntity leaves the ScheduleCriteria out of the entity, so toTask needs the caller to supply it
 * again.
 */
package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.ApplicationStatisticsTask;
import com.v3d.equalcore.internal.schedule.params.NetworkScheduleParams;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Has no fields, so one conversion call never affects another.
 */
public class ExtendedEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public ApplicationStatisticsTask toEntity(NetworkScheduleParams in) {
        // Arguments are matched by position only, so their order must follow the
        // ApplicationStatisticsTask constructor; swapping two values of the same type, such as two
        // booleans, would still compile.
        return new ApplicationStatisticsTask(
                in.isEnabled(),
                in.getCount(),
                in.getNames(),
                in.getTimeout(),
                in.getInterval(),
                in.getDelay(),
                in.getPriority(),
                in.getRetries(),
                in.isActive(),
                in.isWifiOnly(),
                in.isRoaming(),
                in.getLimit()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public NetworkScheduleParams toTask(ApplicationStatisticsTask in, ScheduleCriteria criteria) {
        // Criteria goes first here. The accessors read here differ from those toEntity feeds, for
        // example getEventNames and isAllowed rather than getNames and isEnabled, so change each
        // direction on its own.
        return new NetworkScheduleParams(
                criteria,
                in.isAllowed(),
                in.getRetryCount(),
                in.getPriority(),
                in.getMaxAge(),
                in.getBatchSize(),
                in.getTimeout(),
                in.getInterval(),
                in.isWifiOnly(),
                in.isCompress(),
                in.isEncrypted(),
                in.getEventNames(),
                in.getLimit()
        );
    }
}
