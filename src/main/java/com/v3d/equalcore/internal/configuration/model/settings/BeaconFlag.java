package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Beacon enabled state
 */
public class BeaconFlag implements Settings2 {

	/**
	 * Enabled state of settings
	 */
	public final boolean enabled;

	/**
	 * Constructor
	 */
	public BeaconFlag() {
		this(false);
	}

	/**
	 * Constructor
	 *
	 * @param enabled Enabled state of settings
	 */
	public BeaconFlag(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public GpsConfig getGps() {
		// A new default GpsConfig is returned on each call.
		return new GpsConfig();
	}

	@Override
	public boolean matchesSettings(Settings2 settings) {
		// Only another BeaconFlag with the same enabled state matches; GPS config plays no part.
		return settings instanceof BeaconFlag && enabled == ((BeaconFlag) settings).enabled;
	}
}
