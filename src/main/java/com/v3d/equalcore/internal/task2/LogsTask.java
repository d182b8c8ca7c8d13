package com.v3d.equalcore.internal.task2;

import java.net.URL;

/**
 * Task for logs
 */
public class LogsTask implements TaskEntity {

    public final boolean enabled;
    public final int retries;
    public final int maxSize;
    /**
     * url is the only field that is not final, so it can be reassigned after construction.
     */
    public URL url;

    /**
     * Public constructor
     */
    public LogsTask(boolean enabled,
                    int retries,
                    int maxSize,
                    URL url)
    {
        this.enabled = enabled;
        this.retries = retries;
        this.maxSize = maxSize;
        this.url = url;
    }

    public int getRetries() {
        return retries;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public URL getUrl()
    {
        return url;
    }

    /**
     * @return true if the task is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The url parameter is not set here, so url stays null until it is assigned.
     */
    public LogsTask() {
        this.enabled = false;
        this.retries = -1;
        this.maxSize = -1;
    }

    public String getKey() {
        return "LOGS_TASK";
    }
}
