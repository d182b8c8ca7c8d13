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
	 * Whether the user interface cube is enabled
	 */
	public final boolean userInterfaceCube;
	/**
	 * Compressed enabled state of the service
	 */
	public final boolean compressed;
	/**
	 * Throughput screen mode of the service
	 */
	public final int throughputScreenMode;


	/**
	 * Constructor
	 */
	public ReportSettings() {
		// Default: disabled, no user interface cube, not compressed, throughput screen mode -1.
		this(false, false, false, -1);
	}

	/**
	 * Constructor
	 *
	 * @param enabled    Enable state of the service
	 * @param userInterfaceCube Whether the user interface cube is enabled
	 * @param compressed Compress state of the service
	 * @param throughputScreenMode Throughput screen mode of the service
	 */
	public ReportSettings(boolean enabled, boolean userInterfaceCube, boolean compressed, int throughputScreenMode) {
		this.enabled = enabled;
		this.userInterfaceCube = userInterfaceCube;
		this.compressed = compressed;
		this.throughputScreenMode = throughputScreenMode;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return Throughput screen mode of the service
	 */
	public int getThroughputScreenMode() {
		return throughputScreenMode;
	}

	/**
	 * @return Compressed enabled state of the service
	 */
	public boolean isCompressed() {
		return compressed;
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
		// userInterfaceCube is not part of the comparison, only enabled, compressed and
		// throughputScreenMode. settings must not be null, since isEnabled is called before the
		// type check.
		return enabled == settings.isEnabled() && settings instanceof ReportSettings && compressed == ((ReportSettings) settings).compressed
				&& throughputScreenMode == ((ReportSettings) settings).throughputScreenMode;
	}
}
