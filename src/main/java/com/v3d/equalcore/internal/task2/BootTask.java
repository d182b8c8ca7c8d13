/*
 * Carries the boot settings: an enabled flag, a delay, a GPS configuration and a cached flag. They
 * are fixed at construction and exposed through public final fields and getters under the constant
 * key "BOOT_TASK".
 */
package com.v3d.equalcore.internal.task2;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Task for Boot Configuration
 */
public class BootTask implements TaskEntity {

    public final boolean cached;
    public final GpsConfig gpsConfig;
    public final boolean enabled;
    public final int delay;

    /**
     * Public constructor
     * @param enabled true if it is enabled
     */
    public BootTask(boolean enabled,
                    int delay,
                    GpsConfig gpsConfig,
                    boolean cached)
    {
        this.enabled = enabled;
        this.delay = delay;
        this.gpsConfig = gpsConfig;
        this.cached = cached;
    }

    public int getDelay() {
        return delay;
    }

    public GpsConfig getGpsConfig() {
        return gpsConfig;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public BootTask() {
        // Delegates to the full constructor, so the default is disabled, delay -1 and not cached,
        // with a GpsConfig built from fixed arguments.
        this(false, -1, new GpsConfig(2, -1L, -1, 0, 4, false), false);
    }

    public String getKey() {
        return "BOOT_TASK";
    }

}
