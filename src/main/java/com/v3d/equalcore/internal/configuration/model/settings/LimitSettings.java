package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Limit settings
 */
public class LimitSettings implements Settings2 {

    /**
     * Enabled state of the settings
     */
    public final boolean enabled;
    /**
     * Limit value
     */
    public final int limit;
    

    /**
     * Constructor
     */
    public LimitSettings() {
        // Default: disabled, with limit 0.
        this(false, 0);
    }

    /**
     * Constructor
     *
     * @param enabled  Enabled state of the settings
     * @param limit Limit value
     */
    public LimitSettings(boolean enabled, int limit) {
        this.enabled = enabled;
        this.limit = limit;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return Limit value
     */
    public int getLimit() {
        return limit;
    }

    @Override
    public GpsConfig getGps() {
        return new GpsConfig();
    }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        // Check same class and enabled state
        boolean same = settings instanceof LimitSettings;
        // Both enabled state and limit must agree; a null or other-type argument yields false.
        if (same) {
            same = enabled == ((LimitSettings) settings).enabled
                    // Check same values
                    && limit == ((LimitSettings) settings).limit;
        }
        return same;
    }
}
