package com.v3d.equalcore.internal.eventquestionnaire.usage;

/**
 * Holds application usage stats like launches number or duration
 */
public class AppUsage {

    /** Application usage duration in seconds */
    public int usageSeconds;

    /** Launches number of the application */
    public int launches;

    /**
     * Values are stored as given with no range check; the matcher passes whole seconds and summed
     * launches.
     */
    public AppUsage(String packageName, int usageSeconds, int launches) {
        super();
        this.usageSeconds = usageSeconds;
        this.launches = launches;
    }

    public int getUsageSeconds() {
        return usageSeconds;
    }

    public int getLaunches() {
        return launches;
    }
}
