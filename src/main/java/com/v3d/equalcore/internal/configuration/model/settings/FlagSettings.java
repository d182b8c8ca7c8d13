package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Settings to hold data for simple flag (without settings)
 */
public class FlagSettings implements Settings2 {

    /* ** VARIABLE ** */

    /**
     * Enabled state of the settings
     */
    public final boolean enabled;


    /* ** METHODS ** */

    /**
     * Constructor
     */
    public FlagSettings() {
        // Default is disabled.
        this(false);
    }

    /**
     * Constructor
     *
     * @param enabled Enabled state of the settings
     */
    public FlagSettings(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return Enabled state of the settings
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public GpsConfig getGps() {
        // A new default GpsConfig is returned on each call.
        return new GpsConfig();
    }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        // Any Settings2 type with the same enabled state matches; for example, a WifiFlag(true)
        // matches FlagSettings(true). settings must not be null.
        return settings.isEnabled() == enabled;
    }
}
