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
	 * Background state of settings
	 */
	public final boolean background;

	/**
	 * Limit settings for scan
	 */
	public final int limit;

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
		// Default: disabled, not background, limit and interval -1.
		this(false, false, -1, -1);
	}

	/**
	 * Constructor
	 *
	 * @param enabled Enabled state of settings
	 * @param background Background state of the settings
	 * @param limit limit for scan
	 * @param interval interval for scan
	 */
	public ScanSettings(boolean enabled, boolean background, int limit, int interval) {
		this.enabled = enabled;
		this.background = background;
		this.limit = limit;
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
	 * @return Scan limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @return Background state of settings
	 */
	public boolean isBackground() {
		return background;
	}

	@Override
	public GpsConfig getGps() {
		return new GpsConfig();
	}

	@Override
	public boolean matchesSettings(Settings2 settings) {
		// background is not compared. isEnabled is called before the type check, so settings must
		// not be null; any other type returns false.
		return enabled == settings.isEnabled() && settings instanceof ScanSettings && limit == ((ScanSettings) settings).getLimit()
				&& interval == ((ScanSettings) settings).getInterval();
	}
}
