package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Roaming settings to hold data on how to enable/disable data and voice roaming service
 */
public class RoamingSettings implements Settings2 {

	/**
	 * Enabled state of the settings
	 */
	public final boolean enabled;
	/**
	 * Data roaming state of the settings
	 */
	public final boolean dataRoaming;
	/**
	 * Voice roaming state of the settings
	 */
	public final boolean voiceRoaming;
	/**
	 * Roaming mode
	 */
	public RoamingMode mode;


	/**
	 * Constructor
	 */
	public RoamingSettings() {
		// Default: disabled, with data and voice roaming off and mode OFF.
		this(false, false, false, RoamingMode.OFF);
	}

	/**
	 * Constructor
	 *
	 * @param enabled      Enabled state of the settings
	 * @param dataRoaming  Data roaming state of the settings
	 * @param voiceRoaming Voice roaming state of the settings
	 * @param mode         Roaming mode
	 */
	public RoamingSettings(boolean enabled, boolean dataRoaming, boolean voiceRoaming, RoamingMode mode) {
		this.enabled = enabled;
		this.dataRoaming = dataRoaming;
		this.voiceRoaming = voiceRoaming;
		// mode is the only non-final field and may be reassigned after construction, which changes
		// later match results.
		this.mode = mode;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return Voice roaming state of the settings
	 */
	public boolean isForceRefresh() {
		return voiceRoaming;
	}

	/**
	 * @return Data roaming state of the settings
	 */
	public boolean getRoamingIpSetting() {
		return dataRoaming;
	}

	/**
	 * @return Roaming mode
	 */
	public RoamingMode getHomeIpSetting() {
		return mode;
	}

	@Override
	public GpsConfig getGps() {
		return new GpsConfig();
	}

	@Override
	public boolean matchesSettings(Settings2 settings) {
		// A null or non-RoamingSettings argument yields false.
		boolean same = settings instanceof RoamingSettings;
		// Check enabled state & type
		if (same) {
			// All four fields must agree; mode is compared by identity with ==.
			same = (enabled == ((RoamingSettings) settings).enabled) && (((RoamingSettings) settings).dataRoaming == dataRoaming)
					&& (((RoamingSettings) settings).voiceRoaming == voiceRoaming) && (((RoamingSettings) settings).mode == mode);
		}
		return same;
	}
}
