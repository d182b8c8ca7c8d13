package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;

import java.util.HashMap;

/**
 * Profile settings to hold data on how to schedule test sequence
 */
public class ProfileSettings extends AbstractSettings {

    /**
     * Enabled state of the settings
     */
    public final boolean enabled;

    /**
     * List of profiles to use by the service
     */
    public final HashMap<String, CellProfile> profiles;


    /**
     * GPS Configuration settings
     */
    public final GpsConfig gps;

    /**
     * Constructor
     */
    public ProfileSettings() {
        // Default: disabled, an empty profile map and a default GPS config.
        this(false, new HashMap<String, CellProfile>(), new GpsConfig());
    }

    /**
     * Constructor
     *
     * @param enabled   Enabled state of the settings
     * @param profiles  List of profiles to use
     * @param gpsConfig GPS Config for the capture
     */
    public ProfileSettings(boolean enabled, HashMap<String, CellProfile> profiles, GpsConfig gpsConfig) {

        this.enabled = enabled;
        // profiles and gpsConfig are kept by reference and must not be null.
        this.profiles = profiles;
        gps = gpsConfig;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
    
    @Override
    public GpsConfig getGps() {
        return gps;
    }


    @Override
    public boolean matchesSettings(Settings2 settings) {
        // Check same class and enabled state
        if (settings instanceof ProfileSettings) {
            boolean same = enabled == ((ProfileSettings) settings).enabled && gps.isSameAs(settings.getGps());
            // Every profile here needs a same-key, same-valued profile in the other settings, but
            // extra profiles there are ignored.
            return same && matchesAll(profiles, ((ProfileSettings) settings).profiles);
        } else {
            return false;
        }
    }
}
