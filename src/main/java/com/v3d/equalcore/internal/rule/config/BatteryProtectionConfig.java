/*
 * Immutable battery rule settings: whether the rule runs, the threshold that BatteryProtectionRule
 * compares levels with, and whether charging starts the timed restart. The no-argument form is
 * disabled, with threshold 0 and restartOnCharge off, and SettingsMapper uses it for defaults.
 */
package com.v3d.equalcore.internal.rule.config;

/**
 *
 * Contains all configuration settings relative to battery protection, from the server
 *
 */
public class BatteryProtectionConfig implements RuleSettings {
    public final boolean enabled;
    public final int threshold;
    public final  boolean restartOnCharge;

    public BatteryProtectionConfig() {
        this(false,0,false);
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRestartOnCharge() {
        return restartOnCharge;
    }

    public BatteryProtectionConfig(boolean enabled,int threshold,boolean restartOnCharge) {

        this.enabled = enabled;
        this.threshold = threshold;
        this.restartOnCharge = restartOnCharge;
    }
}
