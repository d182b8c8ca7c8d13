package com.v3d.equalcore.internal.configuration.model.provider;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;

/**
 * Settings of the coverage provider: the monitored network type (0 radio, 1 Wi-Fi), the signal
 * thresholds and minimum variation, whether a coverage loss counts, the location speed, the
 * variation time limit and the GPS settings.
 */
public class CoverageSettings implements Settings2 {

    public final boolean enabled;
    public final int netType;
    public final int rssiThresholdMax;
    public final int rssiThresholdMin;
    public final int offsetMin;
    public final boolean acceptLost;
    public final int locationSpeed;
    public final int timeLimit;
    public final GpsConfig gps;

    public CoverageSettings() {
        this(false, 0, 0, 0, 0, false, 0, 0, new GpsConfig());
    }

    public CoverageSettings(boolean enabled, int netType, int rssiThresholdMax, int rssiThresholdMin, int offsetMin, boolean acceptLost, int locationSpeed, int timeLimit, GpsConfig gps) {
        this.enabled = enabled;
        this.netType = netType;
        this.rssiThresholdMax = rssiThresholdMax;
        this.rssiThresholdMin = rssiThresholdMin;
        this.offsetMin = offsetMin;
        this.acceptLost = acceptLost;
        this.locationSpeed = locationSpeed;
        this.timeLimit = timeLimit;
        this.gps = gps;
    }

    @Override
    public boolean isEnabled() { return enabled; }

    public int getNetType() { return netType; }

    public int getRssiThresholdMax() { return rssiThresholdMax; }

    public int getRssiThresholdMin() { return rssiThresholdMin; }

    public int getOffsetMin() { return offsetMin; }

    public boolean isAcceptLost() { return acceptLost; }

    public int getTimeLimit() { return timeLimit; }

    @Override
    public GpsConfig getGps() { return gps; }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        if (!(settings instanceof CoverageSettings)) {
            return false;
        }
        CoverageSettings other = (CoverageSettings) settings;
        return enabled == other.enabled && netType == other.netType && rssiThresholdMax == other.rssiThresholdMax
                && rssiThresholdMin == other.rssiThresholdMin && offsetMin == other.offsetMin && acceptLost == other.acceptLost
                && locationSpeed == other.locationSpeed && timeLimit == other.timeLimit && gps.isSameAs(other.gps);
    }
}
