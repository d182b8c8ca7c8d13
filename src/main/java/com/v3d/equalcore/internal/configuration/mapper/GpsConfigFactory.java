package com.v3d.equalcore.internal.configuration.mapper;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;

/**
 * Manage gps configuration
 */
public class GpsConfigFactory {

	/**
	 * Retrieve Gps config for user POV
	 * 
	 * @param pPrivacySettingsManager user POV settings
	 * @param pServerConfig configuration fro server
	 * @param pMeasureGpsConfig optional configuration used instead of the server one
	 * @return gps config
	 */
	public static GpsConfig createGpsConfig(PrivacySettingsManager pPrivacySettingsManager, ServerConfiguration pServerConfig, Gps pMeasureGpsConfig) {

		// Check if server configuration
		if (pServerConfig == null) {
			return new GpsConfig(2, -1, -1, -1, -1, false);
		}

		// User deactivate GPS
		if (!pPrivacySettingsManager.isLocationEnabled()) {
			// Checked after the null-server case, so with no server configuration status 2 is
			// returned even when location is off.
			return new GpsConfig(3, -1, -1, -1, -1, false);
		}

		// Else, check in configuration
		Gps lIntegrityGpsConfig = pServerConfig.getConfiguration().getGps();
		
		// A non-null measure block replaces the server one for enable, search time, accuracy, mode
		// and location type.
		Gps lRealConfig = (pMeasureGpsConfig != null) ? pMeasureGpsConfig : lIntegrityGpsConfig;

		// Do not activate if GPS has not been required
		if (!lRealConfig.isEnable()) {
			return new GpsConfig(2, -1, -1, -1, -1, false);
		} else {
			// The activity flag always comes from the server block, never from pMeasureGpsConfig.
			return new GpsConfig(1,
					lRealConfig.getSearchtime(),
					lRealConfig.getAccuracy(),
					lRealConfig.getMode(),
					lRealConfig.getLocationtype(),
					lIntegrityGpsConfig.getLocationActivityType() != null && lIntegrityGpsConfig.getLocationActivityType().isEnable());
		}
	}
}
