/*
 * Groups the battery, roaming and scheduling settings that SettingsMapper builds into one object;
 * the three final references are set once in the constructor and returned by getters, with no null
 * checks.
 */
package com.v3d.equalcore.internal.rule.config;

public class ProtectionSettings {

    public final BatteryProtectionConfig batteryProtection;
    public final RoamingConfig roaming;
    public final SchedulingConfig scheduling;

    public ProtectionSettings(BatteryProtectionConfig batteryProtection, RoamingConfig roaming, SchedulingConfig scheduling) {
        this.batteryProtection = batteryProtection;
        this.roaming = roaming;
        this.scheduling = scheduling;
    }

    public BatteryProtectionConfig getBatteryProtection() {
        return batteryProtection;
    }

    public RoamingConfig getRoaming() {
        return roaming;
    }

    public SchedulingConfig getScheduling() {
        return scheduling;
    }

}
