/*
 * Holds an unchangeable set of settings for application statistics work: whether it is allowed, a
 * retry count, event names, priority, age, batch size, timeout, interval, Wi-Fi, compression,
 * encryption and a limit. Values come from the full constructor or from the defaults in the
 * no-argument one, and are read through public final fields or matching getters. getKey builds its
 * key from the retry count, so two instances that differ only in retryCount get different keys.
 */
package com.v3d.equalcore.internal.task2;

import java.util.ArrayList;

/**
 * Task for Application Statistics
 */
public class ApplicationStatisticsTask implements TaskEntity {

    public final boolean allowed;
    public final int retryCount;
    /**
     * final fixes only the reference; the constructor stores the caller's list as passed, so later
     * changes the caller makes to it show through here and through getEventNames.
     */
    public final ArrayList<String> eventNames;
    public final int priority;
    public final int maxAge;
    public final int batchSize;
    public final int timeout;
    public final int interval;
    public final boolean wifiOnly;
    public final boolean compress;
    public final boolean encrypted;
    public final int limit;

    /**
     * Public constructor
     * @param allowed true if it is allowed
     */
    public ApplicationStatisticsTask(boolean allowed,
                                     int retryCount,
                                     ArrayList<String> eventNames,
                                     int priority,
                                     int maxAge,
                                     int batchSize,
                                     int timeout,
                                     int interval,
                                     boolean wifiOnly,
                                     boolean compress,
                                     boolean encrypted, int limit)
    {
        this.allowed = allowed;
        this.retryCount = retryCount;
        this.eventNames = eventNames;
        this.priority = priority;
        this.maxAge = maxAge;
        this.batchSize = batchSize;
        this.timeout = timeout;
        this.interval = interval;
        this.wifiOnly = wifiOnly;
        this.compress = compress;
        this.encrypted = encrypted;
        this.limit = limit;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getLimit() {
        return limit;
    }

    public int getPriority() {
        return priority;
    }

    public int getMaxAge()
    {
        return maxAge;
    }

    public ArrayList<String> getEventNames() {
        return eventNames;
    }

    public String getKey() {
        // Appends the retry count to a fixed prefix: retryCount 3 gives
        // "APPLICATION_STATISTICS_TASK3", and the default instance gives
        // "APPLICATION_STATISTICS_TASK0".
        return "APPLICATION_STATISTICS_TASK"+retryCount;
    }

    public int getInterval() {
        return interval;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getBatchSize()
    {
        return batchSize;
    }

    /**
     * @return true if this task is allowed to run
     */
    public boolean isAllowed() {
        return allowed;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * Default instance: not allowed, retry count 0, a fresh empty event list, -1 for every other
     * numeric setting, and all three flags false.
     */
    public ApplicationStatisticsTask() {
        this.allowed = false;
        this.retryCount = 0;
        this.eventNames = new ArrayList<>();
        this.priority = -1;
        this.maxAge = -1;
        this.batchSize = -1;
        this.timeout = -1;
        this.interval = -1;
        this.wifiOnly = false;
        this.compress = false;
        this.encrypted = false;
        this.limit = -1;
    }
}
