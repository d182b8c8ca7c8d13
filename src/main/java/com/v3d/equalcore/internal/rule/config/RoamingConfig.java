package com.v3d.equalcore.internal.rule.config;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 *
 * Contains all configuration settings relative to roaming protection, from the server
 *
 */
public class RoamingConfig implements RuleSettings {

    public final RoamingMode mode;

    /**
     * With no mode given, roaming protection is OFF.
     */
    public RoamingConfig() {
        this(RoamingMode.OFF);
    }

    /**
     * The mode is stored exactly as passed, including null.
     */
    public RoamingConfig(RoamingMode mode) {
        this.mode = mode;
    }

    public RoamingMode getMode() {
        return mode;
    }

}
