package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Common settings interface between all service
 */
public interface Settings2 {

    /**
     * @return Enabled state of the settings
     */
    boolean isEnabled();

    /**
     * Checks if the two settings are similar
     * @param settings Settings
     * @return TRUE if matches or FALSE otherwise
     */
    boolean matchesSettings(Settings2 settings);

    /**
     * @return Extract the GPS Configuration
     */
    GpsConfig getGps();
}
