/*
 * Settings model for roaming, holding an enabled flag, whether roaming is allowed, whether roaming
 * is international, and a RoamingMode. It carries no GPS settings of its own, and matchesSettings
 * compares only these four fields.
 */
package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Roaming mode model
 */
public class RoamingConfig implements Settings2 {

    public final boolean enabled;
    public final RoamingMode roamingMode;
    public final boolean roamingAllowed;
    public final boolean internationalRoaming;

    /**
     * Default is fully disabled, with roaming mode OFF.
     */
    public RoamingConfig() {
        this(false, false, false, RoamingMode.OFF);
    }

    /**
     * roamingMode comes last here, after the two roaming flags, unlike the field order, so check
     * the argument order at call sites.
     */
    public RoamingConfig(boolean enabled, boolean roamingAllowed, boolean internationalRoaming, RoamingMode roamingMode) {
        this.enabled = enabled;
        this.roamingAllowed = roamingAllowed;
        this.internationalRoaming = internationalRoaming;
        this.roamingMode = roamingMode;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public RoamingMode getRoamingMode() { return roamingMode; }

    public boolean isRoamingAllowed() { return roamingAllowed; }

    public boolean isInternationalRoaming() { return internationalRoaming; }

    @Override
    public GpsConfig getGps() {

        // A new GpsConfig is built on every call, so each caller gets a separate instance and
        // nothing is shared between calls.
        return new GpsConfig();
    }

    @Override
    public boolean matchesSettings(Settings2 config) {

        boolean result = false;

        if (config instanceof RoamingConfig) {
            RoamingConfig settings = (RoamingConfig) config;

            // GPS settings play no part in the comparison. Any config that is not a RoamingConfig
            // yields false.
            result =    (enabled == (settings).enabled &&
                            roamingAllowed == (settings).roamingAllowed &&
                            internationalRoaming == (settings).internationalRoaming &&
                            roamingMode == (settings).roamingMode);
        }

        return result;
    }

}
