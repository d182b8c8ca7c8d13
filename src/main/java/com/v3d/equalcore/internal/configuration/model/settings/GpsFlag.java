package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Simple enable or disabled state
 */
public class GpsFlag implements Settings2 {

	/**
	 * Enabled state of settings
	 */
	public final boolean enabled;

	/**
	 * Constructor
	 */
	public GpsFlag() {
		// Default is disabled.
		this(false);
	}

	/**
	 * Constructor
	 *
	 * @param enabled Enabled state of settings
	 */
	public GpsFlag(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public GpsConfig getGps() {
		// A new default GpsConfig is returned even when this flag is enabled.
		return new GpsConfig();
	}

	@Override
	public boolean matchesSettings(Settings2 settings) {
		// Only another GpsFlag with the same enabled state matches.
		return settings instanceof GpsFlag && enabled == ((GpsFlag) settings).enabled;
	}

}
