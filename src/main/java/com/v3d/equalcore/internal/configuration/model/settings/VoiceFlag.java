/*
 * Holds one enabled state as a Settings2 and returns a new default GpsConfig on each getGps call.
 * Matching compares only that state, and only against another VoiceFlag.
 */
package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Simple enable or disabled state
 */
public class VoiceFlag implements Settings2 {

	/**
	 * Enabled state of settings
	 */
	public final boolean enabled;

	public VoiceFlag() {
		this(false);
	}

	public VoiceFlag(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public GpsConfig getGps() {
		return new GpsConfig();
	}

	@Override
	public boolean matchesSettings(Settings2 settings) {
		// A null or other-type argument fails the instanceof test and yields false.
		return settings instanceof VoiceFlag && enabled == ((VoiceFlag) settings).enabled;
	}
}
