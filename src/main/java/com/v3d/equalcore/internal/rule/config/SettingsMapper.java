/*
 * Builds ProtectionSettings from a server configuration and the privacy settings, copying battery
 * values field by field, choosing a roaming mode, and converting each server period into a
 * SchedulePeriod.
 */
package com.v3d.equalcore.internal.rule.config;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.server.model.Period;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;

import common.base.config.utils.ConfigUtils;

import java.util.ArrayList;

/**
 * Use to build protection rule settings from server configuration
 *
 * @see RuleSettings
 */
public class SettingsMapper {

    public ProtectionSettings buildSettings(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings) {
        // A null configuration or disabled data reporting gives defaults: battery and scheduling
        // off, and roaming WIFI_ONLY only when roaming reporting is allowed. privacySettings is
        // read in both cases, so it must not be null.
        if (serverConfiguration == null || !privacySettings.isReportDataEnabled()) {
            return new ProtectionSettings(
                    new BatteryProtectionConfig(),
                    new RoamingConfig(privacySettings.isReportDataEnabledInRoaming() ? RoamingMode.WIFI_ONLY : RoamingMode.OFF),
                    new SchedulingConfig()
                    );
        }

        BatteryProtectionConfig batteryProtection = new BatteryProtectionConfig(
                serverConfiguration.getConfiguration().getBatteryProtection().isEnable(),
                serverConfiguration.getConfiguration().getBatteryProtection().getThreshold(),
                serverConfiguration.getConfiguration().getBatteryProtection().isRestartoncharge()
                );

        // With roaming reporting off, the mode is OFF whatever the server says; otherwise
        // ConfigUtils picks the mode from the server configuration.
        RoamingMode mode = privacySettings.isReportDataEnabledInRoaming() ? ConfigUtils.getRoamingMode(serverConfiguration) : RoamingMode.OFF;
        RoamingConfig roaming = new RoamingConfig(mode);

        ArrayList<SchedulePeriod> periods = new ArrayList<>();
        // Periods are copied in server order, one SchedulePeriod per server Period, keeping
        // weekday, start and end.
        for (Period period : serverConfiguration.getConfiguration().getScheduling().getPeriod()) {
            periods.add(new SchedulePeriod(
                    period.getWeekday(),
                    period.getStart(),
                    period.getEnd()
            ));
        }
        SchedulingConfig scheduling = new SchedulingConfig(
                serverConfiguration.getConfiguration().getScheduling().isEnabled(),
                periods
        );

        return new ProtectionSettings(batteryProtection, roaming, scheduling);
    }

}
