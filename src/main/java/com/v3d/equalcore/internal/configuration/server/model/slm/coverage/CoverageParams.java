package com.v3d.equalcore.internal.configuration.server.model.slm.coverage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Coverage parameters configuration tag
 *
 */
public class CoverageParams {

    /**
     * Every value comes straight from the JSON with no checks. Missing ints read as 0 and a
     * missing "lostcoverage" reads as false, and nothing here ensures rssimin is not above
     * rssimax.
     */
    @SerializedName("locationspeed")
    @Expose
    public int locationspeed;
    @SerializedName("rssimax")
    @Expose
    public int rssimax;
    @SerializedName("rssimin")
    @Expose
    public int rssimin;
    @SerializedName("rssioffset")
    @Expose
    public int rssioffset;
    @SerializedName("lostcoverage")
    @Expose
    public boolean lostcoverage;
    @SerializedName("technomonitored")
    @Expose
    public int technomonitored;
    @SerializedName("variationtime")
    @Expose
    public int variationtime;

    /**
     * Get the location speed
     *
     * @return The locationspeed
     */
    public int getLocationspeed() {
        return locationspeed;
    }

    /**
     * Get the receive signal strength indication maximum
     *
     * @return The rssimax
     */
    public int getRssimax() {
        return rssimax;
    }

    /**
     * Get the receive signal strength indication minimum
     *
     * @return The rssimin
     */
    public int getRssimin() {
        return rssimin;
    }

    /**
     * Get the receive signal strength indication offset
     *
     * @return The rssioffset
     */
    public int getRssioffset() {
        return rssioffset;
    }

    /**
     * Get technology monitored
     *
     * @return The technomonitored
     */
    public int getTechnomonitored() {
        return technomonitored;
    }

    /**
     * Get variation time
     *
     * @return The variationtime
     */
    public int getVariationtime() {
        return variationtime;
    }

    /**
     * Has lost coverage
     *
     * @return The lostcoverage
     */
    public boolean isLostcoverage() {
        return lostcoverage;
    }

}
