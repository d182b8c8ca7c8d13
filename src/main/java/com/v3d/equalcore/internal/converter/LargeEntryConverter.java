/*
 * Converts in both directions between DefaultScheduledTaskConfig and TransitionTask by copying
 * accessor values positionally into each target's constructor. The criteria is not kept in the
 * entity; toTask takes it from the caller and adds it as the last argument.
 */
package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.TransitionTask;
import com.v3d.equalcore.internal.schedule.params.DefaultScheduledTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Has no fields, so calls share no state.
 */
public class LargeEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public TransitionTask toEntity(DefaultScheduledTaskConfig in) {
        // Uses the same fifteen-accessor sequence as ExtraEntryConverter.toEntity, so a change to
        // one of these mappings likely needs the matching change in the other. Argument order must
        // match the TransitionTask constructor, since same-typed values swap silently.
        return new TransitionTask(
                in.isEnabled(),
                in.getInterval(),
                in.getLabel(),
                in.getUrl(),
                in.getEntries(),
                in.getDurationMillis(),
                in.getSampleSize(),
                in.getPeriod(),
                in.isForeground(),
                in.isBackground(),
                in.isCellular(),
                in.getBatchSize(),
                in.getClusterStatus(),
                in.getTimeout(),
                in.getRoamingMode()
        );
    }

    /**
     * Converts an entity to task parameters with the given criteria.
     *
     * @param in entity.
     * @return task parameters.
     */
    public DefaultScheduledTaskConfig toTask(TransitionTask in, ScheduleCriteria criteria) {
        // The accessors read here are not those toEntity feeds, for example getPriority and
        // getConfigs rather than getInterval and getEntries. Criteria is appended as the sixteenth
        // argument.
        return new DefaultScheduledTaskConfig(
                in.isEnabled(),
                in.getPriority(),
                in.getName(),
                in.getUrl(),
                in.getConfigs(),
                in.getTimestamp(),
                in.getCount(),
                in.getDelay(),
                in.isCompressed(),
                in.isForced(),
                in.isPending(),
                in.getLimit(),
                in.getClusterStatus(),
                in.getRoamingMode(),
                in.getTimeout(),
                criteria
        );
    }
}
