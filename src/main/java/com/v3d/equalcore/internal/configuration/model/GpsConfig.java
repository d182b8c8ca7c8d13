package com.v3d.equalcore.internal.configuration.model;

import java.io.Serializable;

/**
 * GPS settings of a collector or step. Status: 1 enabled, 2 disabled by the server, 3 disabled on the phone.
 */
public class GpsConfig implements Serializable {

    private final int status;
    private final long searchTime;
    private final int accuracy;
    private final int mode;
    private final int locationTrigger;
    private final boolean activityEnabled;

    public GpsConfig() {
        this(2, -1L, -1, -1, -1, false);
    }

    public GpsConfig(int status, long searchTime, int accuracy, int mode, int locationTrigger, boolean activityEnabled) {
        this.status = status;
        this.searchTime = searchTime;
        this.accuracy = accuracy;
        this.mode = mode;
        this.locationTrigger = locationTrigger;
        this.activityEnabled = activityEnabled;
    }

    public int getStatus() { return status; }

    public long getSearchTime() { return searchTime; }

    public int getAccuracy() { return accuracy; }

    public int getMode() { return mode; }

    public int getLocationTrigger() { return locationTrigger; }

    public boolean isActivityEnabled() { return activityEnabled; }

    public boolean isEnabled() { return status == 1; }

    public boolean isSameAs(GpsConfig other) {
        return other != null && status == other.status && searchTime == other.searchTime && accuracy == other.accuracy
                && mode == other.mode && locationTrigger == other.locationTrigger && activityEnabled == other.activityEnabled;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GpsConfig && isSameAs((GpsConfig) o);
    }

    @Override
    public int hashCode() {
        return (int) (status * 31 + searchTime * 17 + accuracy * 7 + mode * 3 + locationTrigger) + (activityEnabled ? 1 : 0);
    }

    @Override
    public String toString() {
        return "GpsConfig{status=" + status + ", searchTime=" + searchTime + ", accuracy=" + accuracy + ", mode=" + mode
                + ", locationTrigger=" + locationTrigger + ", activityEnabled=" + activityEnabled + '}';
    }
}
