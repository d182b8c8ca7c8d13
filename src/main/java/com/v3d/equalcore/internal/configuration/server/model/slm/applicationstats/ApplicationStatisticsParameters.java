package com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
* Application statistics parameters configuration tag
*
*/
public class ApplicationStatisticsParameters {

    /**
     * Int fields missing from the JSON keep Java's default of 0, so an absent "interval" reads as
     * 0 and does not fail parsing.
     */
    @SerializedName("interval")
    @Expose
    public int interval;
    @SerializedName("monitoring_conditions")
    @Expose
    public int monitoringConditions;
    @SerializedName("technology_detail")
    @Expose
    public int technologyDetail;
    /**
     * Starts as an empty list, so a config without this key gives no entries rather than null. An
     * explicit JSON null still replaces it with null.
     */
    @SerializedName("application_statistics_regex")
    @Expose
    public ArrayList<ApplicationStatisticsRegex> applicationStatisticsRegex = new ArrayList<>();

    /**
     * Get regex
     *
     * @return regex
     */
    public ArrayList<ApplicationStatisticsRegex> getApplicationStatisticsRegex() {
        // Returns the stored list itself, so changes made by the caller alter this configuration.
        return applicationStatisticsRegex;
    }

    /**
     * Get interval
     *
     * @return interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Get monitoring condition
     *
     * @return monitoring condition
     */
    public int getMonitoringConditions() {
        return monitoringConditions;
    }

    /**
     * Get technology details
     *
     * @return technology details
     */
    public int getTechnologyDetail() {
        return technologyDetail;
    }

    /**
     * Set the regex
     *
     * @param applicationStatisticsRegex list of regex
     */
    public void setApplicationStatisticsRegex(ArrayList<ApplicationStatisticsRegex> applicationStatisticsRegex) {
        // Stores the given reference as is, including null, which undoes the empty-list default.
        this.applicationStatisticsRegex = applicationStatisticsRegex;
    }

    /**
     * Set the interval
     *
     * @param interval interval
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Set the monitoring condition
     *
     * @param monitoringConditions monitoring condition
     */
    public void setMonitoringConditions(int monitoringConditions) {
        this.monitoringConditions = monitoringConditions;
    }

    /**
     * Set the technology details
     *
     * @param technologyDetail technology details
     */
    public void setTechnologyDetail(int technologyDetail) {
        this.technologyDetail = technologyDetail;
    }

}
