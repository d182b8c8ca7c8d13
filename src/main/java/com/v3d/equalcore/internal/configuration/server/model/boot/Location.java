package com.v3d.equalcore.internal.configuration.server.model.boot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.Gps;

/**
 * {@link Location} represents Location part of Boot parameters into configuration file.
 * Contains all subset items
 */
public class Location {

    /**
     * Stays -1 when "interval" is absent, so a missing value reads differently from a sent 0.
     */
    @SerializedName("interval")
    @Expose
    public int interval = -1;

    /**
     * Non-null by default; only an explicit JSON null replaces it.
     */
    @SerializedName("gps")
    @Expose
    public Gps gps = new Gps();

    /**
     * @return GPS parameters
     */
    public Gps getGps() {
        return gps;
    }

    /**
     * @return Interval
     */
    public int getInterval() {
        return interval;
    }
}
