package com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
* Application Statistics Usage configuration tag
*
*/
public class ApplicationStatisticsUsage {

    @SerializedName("others")
    @Expose
    public int others;
    /**
     * These keys use underscores ("refresh_full", "refresh_idle"), while ApplicationParams reads
     * "refreshfull" and "refreshidle". Here a missing key gives 0, not the defaults that class
     * uses.
     */
    @SerializedName("refresh_full")
    @Expose
    public int refreshFull;
    @SerializedName("refresh_idle")
    @Expose
    public int refreshIdle;

    /**
     * Get others
     *
     * @return others
     */
    public int getOthers() {
        return others;
    }

    /**
     * Get refresh full
     *
     * @return refresh full
     */
    public int getRefreshFull() {
        return refreshFull;
    }

    /**
     * Get Refresh idle
     *
     * @return refresh idle
     */
    public int getRefreshIdle() {
        return refreshIdle;
    }

    /**
     * Set others
     *
     * @param others others
     */
    public void setOthers(int others) {
        this.others = others;
    }

    /**
     * Set refresh full
     *
     * @param refreshFull refresh full
     */
    public void setRefreshFull(int refreshFull) {
        this.refreshFull = refreshFull;
    }

    /**
     * Set refresh idle
     *
     * @param refreshIdle refresh idle
     */
    public void setRefreshIdle(int refreshIdle) {
        this.refreshIdle = refreshIdle;
    }

}
