/*
 * Converts in both directions between ScheduledTaskConfig and ConfigurationUpdateTask by copying
 * accessor values positionally into each target's constructor. The criteria is never stored in the
 * entity; toTask adds the caller's criteria as the last constructor argument.
 */
package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.ConfigurationUpdateTask;
import com.v3d.equalcore.internal.schedule.params.ScheduledTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Has no fields, so instances can be created freely and calls do not affect each other.
 */
public class ExtraEntryConverter {

    /**
     * Converts task parameters to their entity.
     *
     * @param in task parameters.
     * @return entity.
     */
    public ConfigurationUpdateTask toEntity(ScheduledTaskConfig in) {
        // Fifteen values are passed by position, so this order must match the
        // ConfigurationUpdateTask constructor; reordering two same-typed values such as
        // isForeground and isBackground would still compile but swap them.
        return new ConfigurationUpdateTask(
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
    public ScheduledTaskConfig toTask(ConfigurationUpdateTask in, ScheduleCriteria criteria) {
        // Reads getPriority, getName, getConfigs and similar accessors rather than the
        // getInterval, getLabel and getEntries values toEntity supplies, so the two directions do
        // not mirror each other field by field. Criteria comes last in this constructor.
        return new ScheduledTaskConfig(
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
