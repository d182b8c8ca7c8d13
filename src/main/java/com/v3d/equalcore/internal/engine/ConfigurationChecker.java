package com.v3d.equalcore.internal.engine;

import com.v3d.equalcore.internal.marker.Marker;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;

/**
 * Checks whether a configuration item is consistent with the current engine state
 */
public class ConfigurationChecker {

    /**
     * Check consistency between the current engine state and a configuration item
     *
     * @return 1 if a server configuration matches the engine, 2 for a provider filter,
     * 3 or 4 for privacy settings with data reporting enabled or disabled, 0 otherwise
     */
    public int compareConfiguration(EngineSnapshot engine, Marker marker) {
        if (marker instanceof ProviderFilter) {
            return 2;
        }
        else if (marker instanceof PrivacySettingsManager) {
            if (!((PrivacySettingsManager) marker).isReportDataEnabled()) {
                return 4;
            }
            else {
                return 3;
            }
        }
        else if (marker instanceof ServerConfiguration) {

            // Compare it to current configuration...
            ServerConfiguration serverConfig = (ServerConfiguration) marker;

            // Active state
            boolean isActive = serverConfig.getConfiguration().getLicense().isLicenseActive();
            if (isActive != engine.isActive()) {
                return 0;
            }

            // Timestamp
            long timestamp = serverConfig.getConfiguration().getVersion();
            if (engine.getTimestamp() != timestamp) {
                return 0;
            }

            // Campaign id
            int campaignId = serverConfig.getConfiguration().getCampaignid();
            if (engine.getCampaignId() != campaignId) {
                return 0;
            }

            // This one version value never counts as a match, even when every field above agrees.
            if (905010016 == serverConfig.getConfiguration().getVersion()) {
                return 0;
            }

            return 1;
        }
        return 0;
    }
}
