/*
 * Holds log settings: an enabled flag, an interval, a level and a URL, under the constant key
 * "LOGS_TASK".
 */
package com.v3d.equalcore.internal.task2;

import java.net.URL;

/**
 * Task for logs
 */
public class LogsTask implements TaskEntity {

    public final boolean enabled;
    public final int interval;
    public final int level;
    /**
     * Unlike the other fields, url is not final, so it can be reassigned after construction.
     */
    public URL url;

    /**
     * Public constructor
     */
    public LogsTask(boolean enabled,
                    int interval,
                    int level,
                    URL url)
    {
        this.enabled = enabled;
        this.interval = interval;
        this.level = level;
        this.url = url;
    }

    public int getInterval() {
        return interval;
    }

    public int getLevel() {
        return level;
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
     * Default: disabled, with interval and level -1; url is never assigned here and so stays null,
     * which getUrl then returns.
     */
    public LogsTask() {
        this.enabled = false;
        this.interval = -1;
        this.level = -1;
    }

    public String getKey() {
        return "LOGS_TASK";
    }
}
