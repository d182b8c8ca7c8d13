package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Scan settings
 */
public class ScanSettings implements Settings2 {

	/*
	 * ** VARIABLE **
	 */
	/**
	 * Enabled state of settings
	 */
	public final boolean enabled;


	/**
	 * Whether the user interface cube is enabled
	 */
	public final boolean userInterfaceCube;

	/**
	 * Full refresh interval
	 */
	public final int fullRefreshInterval;

	/**
	 * Interval settings for scan
	 */
	public final int interval;

	/*
	 * ** METHODS **
	 */

	/**
	 * Constructor
	 */
	public ScanSettings() {
		// Default: disabled, no user interface cube, full refresh interval and interval -1.
		this(false, false, -1, -1);
	}

	/**
	 * Constructor
	 *
	 * @param enabled Enabled state of settings
	 * @param userInterfaceCube Whether the user interface cube is enabled
	 * @param fullRefreshInterval full refresh interval
	 * @param interval interval for scan
	 */
	public ScanSettings(boolean enabled, boolean userInterfaceCube, int fullRefreshInterval, int interval) {
		this.enabled = enabled;
		this.userInterfaceCube = userInterfaceCube;
		this.fullRefreshInterval = fullRefreshInterval;
		this.interval = interval;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return Scan interval
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * @return Full refresh interval
	 */
	public int getFullRefreshInterval() {
		return fullRefreshInterval;
	}

	/**
	 * @return Whether the user interface cube is enabled
	 */
	public boolean isUserInterfaceCube() {
		return userInterfaceCube;
	}

	@Override
	public GpsConfig getGps() {
		return new GpsConfig();
	}

	@Override
	public boolean matchesSettings(Settings2 settings) {
		// userInterfaceCube is not compared. isEnabled is called before the type check, so settings
		// must not be null; any other type returns false.
		return enabled == settings.isEnabled() && settings instanceof ScanSettings && fullRefreshInterval == ((ScanSettings) settings).getFullRefreshInterval()
				&& interval == ((ScanSettings) settings).getInterval();
	}
}
