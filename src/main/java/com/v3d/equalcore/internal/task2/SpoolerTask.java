/*
 * Holds spooler settings: enabled and flushing flags, capacity, age, count, delay, limit and retry
 * numbers, a roaming mode and an optional task id. Every field is public final and set once,
 * either from the ten-argument constructor or from the defaults in the no-argument one. The key is
 * the constant "SPOOLER_TASK".
 */
package com.v3d.equalcore.internal.task2;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * Task used for Spooler feature
 */
public class SpoolerTask implements TaskEntity {

    public final boolean enabled;
    public final boolean flushing;

    public final int capacity;
    public final int maxAge;
    public final int count;
    public final int delay;
    public final int limit;
    public final int retries;
    public final RoamingMode roamingMode;
    /**
     * A boxed Integer so it can be null, as it is on the default instance; unboxing the result of
     * getTaskId into an int then throws NullPointerException.
     */
    public final Integer taskId;

    /**
     * Public constructor
     */
    public SpoolerTask(boolean enabled,
                       int capacity,
                       int maxAge,
                       int count,
                       int limit,
                       boolean flushing,
                       int delay,
                       int retries,
                       RoamingMode roamingMode,
                       Integer taskId)
    {
        // Parameters run enabled, capacity, maxAge, count, limit, flushing, delay, retries,
        // roamingMode, taskId. This is not the field declaration order, so callers must follow
        // this list.
        this.enabled = enabled;
        this.capacity = capacity;
        this.maxAge = maxAge;
        this.count = count;
        this.limit = limit;
        this.flushing = flushing;
        this.delay = delay;
        this.retries = retries;
        this.roamingMode = roamingMode;
        this.taskId = taskId;
    }

    public int getCount() {
        return count;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getLimit() {
        return limit;
    }

    public RoamingMode getRoamingMode() {
        return roamingMode;
    }

    public int getDelay() {
        return delay;
    }

    public int getRetries() {
        return retries;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlushing() {
        return flushing;
    }

    /**
     * Default: both flags false, -1 for every int setting, roaming OFF and a null task id.
     */
    public SpoolerTask() {
        this.enabled = false;
        this.capacity = -1;
        this.maxAge = -1;
        this.count = -1;
        this.limit = -1;
        this.flushing = false;
        this.delay = -1;
        this.retries = -1;
        this.roamingMode = RoamingMode.OFF;
        this.taskId = null;
    }

    public String getKey() {
        return "SPOOLER_TASK";
    }

}
