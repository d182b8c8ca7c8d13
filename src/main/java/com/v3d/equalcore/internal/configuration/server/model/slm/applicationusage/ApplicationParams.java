package com.v3d.equalcore.internal.configuration.server.model.slm.applicationusage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Application parameters configuration tag
 *
 */
public class ApplicationParams {

    /**
     * Gson runs the implicit no-arg constructor, so these initializers act as defaults: 10 here
     * when "refreshidle" is absent.
     */
    @SerializedName("refreshidle")
    @Expose
    public int refreshidle = 10;
    /**
     * Stays 1 when "refreshfull" is absent.
     */
    @SerializedName("refreshfull")
    @Expose
    public int refreshfull = 1;
    @SerializedName("monitoredapplication")
    @Expose
    public ArrayList<MonitoredApplication> mMonitoredApplication = new ArrayList<>();

    /**
     * Get monitored application
     *
     * @return monitored application
     */
    public ArrayList<MonitoredApplication> getMonitoredApplication() {
        // Returns the live list, not a copy.
        return mMonitoredApplication;
    }

    /**
     * Get refreshfull
     *
     * @return refreshfull
     */
    public int getRefreshfull() {
        return refreshfull;
    }

    /**
     * Get refreshidle
     *
     * @return refreshidle
     */
    public int getRefreshidle() {
        return refreshidle;
    }

    /**
     * Set the monitored application
     *
     * @param monitoredApplication monitored application
     */
    public void setMonitoredApplication(ArrayList<MonitoredApplication> monitoredApplication) {
        this.mMonitoredApplication = monitoredApplication;
    }

    /**
     * Set the refreshfull
     *
     * @param refreshfull refreshfull
     */
    public void setRefreshfull(int refreshfull) {
        this.refreshfull = refreshfull;
    }

    /**
     * Set the refreshidle
     *
     * @param refreshidle refreshidle
     */
    public void setRefreshidle(int refreshidle) {
        this.refreshidle = refreshidle;
    }

}
