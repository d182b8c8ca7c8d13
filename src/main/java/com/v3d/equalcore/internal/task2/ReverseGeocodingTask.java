/*
 * Holds reverse-geocoding settings: an enabled flag, a timestamp, an attempt count, a cached flag
 * and a roaming mode, under the constant key "REVERSE_GEOCODING_TASK".
 */
package com.v3d.equalcore.internal.task2;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * Task for Reverse Geocoding
 */
public class ReverseGeocodingTask implements TaskEntity {

    public final boolean enabled;
    public final long timestamp;
    /**
     * attempts is the only non-final field, so code holding an instance can change it after
     * construction, and getAttempts returns whatever value it holds at the time.
     */
    public int attempts;
    public final boolean cached;
    public final RoamingMode roamingMode;

    /**
     * Public constructor
     */
    public ReverseGeocodingTask(boolean enabled,
                                long timestamp,
                                int attempts,
                                boolean cached,
                                RoamingMode roamingMode)
    {
        this.enabled = enabled;
        this.timestamp = timestamp;
        this.attempts = attempts;
        this.cached = cached;
        this.roamingMode = roamingMode;
    }

    public int getAttempts() {
        return attempts;
    }

    public RoamingMode getRoamingMode() {
        return roamingMode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return true if this task is enabled, false otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Default: disabled, timestamp and attempts -1, not cached, roaming OFF.
     */
    public ReverseGeocodingTask() {
        this.enabled = false;
        this.timestamp = -1;
        this.attempts = -1;
        this.cached = false;
        this.roamingMode = RoamingMode.OFF;
    }

    public String getKey() {
        return "REVERSE_GEOCODING_TASK";
    }

}
