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
     * GPS mode
     */
    public final int mode;
    

    /**
     * Constructor
     */
    public LimitSettings() {
        // Default: disabled, with mode 0.
        this(false, 0);
    }

    /**
     * Constructor
     *
     * @param enabled  Enabled state of the settings
     * @param mode     GPS mode
     */
    public LimitSettings(boolean enabled, int mode) {
        this.enabled = enabled;
        this.mode = mode;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return GPS mode
     */
    public int getMode() {
        return mode;
    }

    @Override
    public GpsConfig getGps() {
        return new GpsConfig();
    }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        // Check same class and enabled state
        boolean same = settings instanceof LimitSettings;
        // Both enabled state and mode must agree; a null or other-type argument yields false.
        if (same) {
            same = enabled == ((LimitSettings) settings).enabled
                    // Check same values
                    && mode == ((LimitSettings) settings).mode;
        }
        return same;
    }
}
