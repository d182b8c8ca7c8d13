package com.v3d.equalcore.internal.configuration.server.model.slm.handsfree;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Hands-free Feature parameters
 *
 */
public class HandsFreeParams {

    @SerializedName("interval")
    @Expose
    public int interval;
    /**
     * The Java name differs from the JSON key "technology_detail". The field can be renamed as
     * long as the annotation keeps that key.
     */
    @SerializedName("technology_detail")
    @Expose
    public int technodetail;
    /**
     * Stays 1 when "usage_duration" is absent, while the other ints default to 0.
     */
    @SerializedName("usage_duration")
    @Expose
    public int mUsageDuration = 1;

    /**
     * Get interval of the processing
     *
     * @return interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Get a type of technology detail
     *
     * @return technodetail
     */
    public int getTechnodetail() {
        return technodetail;
    }

    /**
     * Get usage duration
     *
     * @return {@link #mUsageDuration}
     */
    public int getUsageDuration() {
        return mUsageDuration;
    }

}
