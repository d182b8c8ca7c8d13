package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Report settings to hold data for report service
 */
public class ReportSettings implements Settings2 {


	/**
	 * Enabled state of the service
	 */
	public final boolean enabled;
	/**
	 * Detailed enabled state of the service
	 */
	public final boolean detailed;
	/**
	 * Compressed enabled state of the service
	 */
	public final boolean compressed;
	/**
	 * Retention period of the service
	 */
	public final int retention;


	/**
	 * Constructor
	 */
	public ReportSettings() {
		// Default: disabled, neither detailed nor compressed, retention -1.
		this(false, false, false, -1);
	}

	/**
	 * Constructor
	 *
	 * @param enabled    Enable state of the service
	 * @param detailed   Detailed state of the service
	 * @param compressed Compress state of the service
	 * @param retention  Retention period of the service
	 */
	public ReportSettings(boolean enabled, boolean detailed, boolean compressed, int retention) {
		this.enabled = enabled;
		this.detailed = detailed;
		this.compressed = compressed;
		this.retention = retention;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return Retention period of the service
	 */
	public int getRetention() {
		return retention;
	}

	/**
	 * @return Compressed enabled state of the service
	 */
	public boolean isCompressed() {
		return compressed;
	}

	/**
	 * @return Detailed enabled state of the service
	 */
	public boolean isDetailed() {
		return detailed;
	}

	@Override
	public GpsConfig getGps() {
		return new GpsConfig();
	}

	@Override
	public boolean matchesSettings(Settings2 settings) {
		// detailed is not part of the comparison, only enabled, compressed and retention. settings
		// must not be null, since isEnabled is called before the type check.
		return enabled == settings.isEnabled() && settings instanceof ReportSettings && compressed == ((ReportSettings) settings).compressed
				&& retention == ((ReportSettings) settings).retention;
	}
}
