package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Network service settings
 */
public class NetworkSettings implements Settings2 {

    /**
     * Enabled state of the settings
     */
    public final boolean enabled;

    /**
     * Min RSSI of the scan
     */
    public final int minRssi;

    /**
     * Max RSSI of the scan
     */
    public final int maxRssi;

    /**
     * Poll interval
     */
    public final int pollInterval;

    /**
     * Max number of attempts
     */
    public final int maxAttempts;

    /**
     * Verbose state
     */
    public final boolean verbose;

    /**
     * Batch size
     */
    public final int batchSize;


    /**
     * Flush interval
     */
    public final int flushInterval;

    /**
     * GPS Configuration settings
     */
    public final GpsConfig gps;

    /**
     * Constructor
     */
    public NetworkSettings() {
        // Default: disabled, every numeric field 0, verbose off and a default GPS config.
        this(false, 0, 0, 0, 0, false, 0, 0, new GpsConfig());
    }

    /**
     * Constructor
     *
     * @param enabled       Enabled state of the settings
     * @param minRssi       Min RSSI of the scan
     * @param maxRssi       Max RSSI of the scan
     * @param pollInterval  Poll interval
     * @param maxAttempts   Max number of attempts
     * @param verbose       Verbose state
     * @param batchSize     Batch size
     * @param flushInterval Flush interval
     * @param gps           GPS settings
     */
    public NetworkSettings(boolean enabled, int minRssi, int maxRssi, int pollInterval, int maxAttempts, boolean verbose, int batchSize, int flushInterval, GpsConfig gps) {
        this.enabled = enabled;
        this.minRssi = minRssi;
        this.maxRssi = maxRssi;
        this.pollInterval = pollInterval;
        this.maxAttempts = maxAttempts;
        this.verbose = verbose;
        this.batchSize = batchSize;
        this.flushInterval = flushInterval;
        // gps is kept by reference and must not be null, since matchesSettings calls isSameAs on
        // it.
        this.gps = gps;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return Min RSSI
     */
    public int getMinRssi() {
        return minRssi;
    }

    /**
     * @return Max RSSI
     */
    public int getMaxRssi() {
        return maxRssi;
    }

    /**
     * @return Poll interval
     */
    public int getPollInterval() {
        return pollInterval;
    }

    /**
     * @return Max attempts
     */
    public int getMaxAttempts() {
        return maxAttempts;
    }

    /**
     * @return Verbose state
     */
    public boolean isVerbose() {
        return verbose;
    }


    /**
     * @return Flush interval
     */
    public int getFlushInterval() {
        return flushInterval;
    }

    @Override
    public GpsConfig getGps() {
        // Returns the stored instance, unlike the flag settings, which build a new one on each
        // call.
        return gps;
    }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        // A null or non-NetworkSettings argument yields false before any field is read.
        boolean same = settings instanceof NetworkSettings;
        // Check enabled state & type
        if (same) {
            // All eight scalar fields must be equal, including batchSize and flushInterval. After
            // that, the GPS configs are compared through the other side's getGps.
            same = (enabled == ((NetworkSettings) settings).enabled) && (minRssi == ((NetworkSettings) settings).minRssi)
                    && (maxRssi == ((NetworkSettings) settings).maxRssi) && (pollInterval == ((NetworkSettings) settings).pollInterval)
                    && (maxAttempts == ((NetworkSettings) settings).maxAttempts) && (verbose == ((NetworkSettings) settings).verbose)
                    && (batchSize == ((NetworkSettings) settings).batchSize) && (flushInterval == ((NetworkSettings) settings).flushInterval)
                    && (gps.isSameAs(settings.getGps()));
        }
        return same;
    }

}
