/*
 * Groups three application-statistics settings objects, throughput, usage and volume, that Gson
 * maps from their JSON keys. Each field is public and also has a getter and setter. Callers can
 * read or overwrite a field either directly or through those methods, and both routes share the
 * same state.
 */
package com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
* Application statistics services configuration tag
*
*/
public class ApplicationStatisticsServices {

    /**
     * No initializer, so this is null unless the JSON carries the key or a setter runs.
     */
    @SerializedName("application_statistics_throughput")
    @Expose
    public ApplicationStatisticsThroughput applicationStatisticsThroughput;
    /**
     * Likewise null when "application_statistics_usage" is missing from the JSON.
     */
    @SerializedName("application_statistics_usage")
    @Expose
    public ApplicationStatisticsUsage applicationStatisticsUsage;
    /**
     * Likewise null when "application_statistics_volume" is missing from the JSON.
     */
    @SerializedName("application_statistics_volume")
    @Expose
    public ApplicationStatisticsVolume applicationStatisticsVolume;

    /**
     * Get throughput
     *
     * @return The throughput
     */
    public ApplicationStatisticsThroughput getApplicationStatisticsThroughput() {
        // Callers must check for null before reading its values.
        return applicationStatisticsThroughput;
    }

    /**
     * Get usage
     *
     * @return The usage
     */
    public ApplicationStatisticsUsage getApplicationStatisticsUsage() {
        // May be null, as noted on the field.
        return applicationStatisticsUsage;
    }

    /**
     * Get volume
     *
     * @return The volume
     */
    public ApplicationStatisticsVolume getApplicationStatisticsVolume() {
        // May be null, as noted on the field.
        return applicationStatisticsVolume;
    }

    /**
     * Set the throughput
     *
     * @param applicationStatisticsThroughput throughput
     */
    public void setApplicationStatisticsThroughput(ApplicationStatisticsThroughput applicationStatisticsThroughput) {
        // Stores the given reference itself, and null is accepted.
        this.applicationStatisticsThroughput = applicationStatisticsThroughput;
    }

    /**
     * Set the usage
     *
     * @param applicationStatisticsUsage usage
     */
    public void setApplicationStatisticsUsage(ApplicationStatisticsUsage applicationStatisticsUsage) {
        // Stores the given reference itself, and null is accepted.
        this.applicationStatisticsUsage = applicationStatisticsUsage;
    }

    /**
     * Set the volume
     *
     * @param applicationStatisticsVolume volume
     */
    public void setApplicationStatisticsVolume(ApplicationStatisticsVolume applicationStatisticsVolume) {
        // Stores the given reference itself, and null is accepted.
        this.applicationStatisticsVolume = applicationStatisticsVolume;
    }

}
