/*
 * Upload and download setting set shared by both directions: threads, low and high ratio filters,
 * max speed, timeout and max data, all ints. Every field starts at -1, and Gson leaves that value
 * when the JSON omits the key. A -1 therefore separates an absent key from an explicit 0. Only
 * getters are declared here; Gson writes the fields by reflection.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpeedTestSettingsGenericStructureULDL implements Serializable {

    /**
     * Fixed version id for Java serialization; a stream written under a different id is rejected
     * when read back.
     */
    public static final long serialVersionUID = 1L;

    @SerializedName("threads")
    public int mThreads = -1;

    @SerializedName("ratio_low_filter")
    public int mRatioLowFilter = -1;

    @SerializedName("ratio_high_filter")
    public int mRatioHighFilter = -1;

    @SerializedName("maxspeed")
    public int mMaxSpeed = -1;

    @SerializedName("timeout")
    public int mTimeout = -1;

    @SerializedName("maxdata")
    public int mMaxData = -1;

    // Constructor
    public SpeedTestSettingsGenericStructureULDL() {
    }

    // Getters
    public int getMaxData() {
        return mMaxData;
    }

    public int getMaxSpeed() {
        return mMaxSpeed;
    }

    public int getRatioHighFilter() {
        return mRatioHighFilter;
    }

    public int getRatioLowFilter() {
        return mRatioLowFilter;
    }

    public int getThreads() {
        return mThreads;
    }

    public int getTimeout() {
        return mTimeout;
    }

    @Override
    public String toString() {
        // The download subclass inherits this text; the upload subclass replaces it with its own.
        return new StringBuilder("SpeedTestSettingsGenericStructureULDL{")
                .append("mMaxSpeed=").append(mMaxSpeed)
                .append(", mThreads=").append(mThreads)
                .append(", mRatioLowFilter=").append(mRatioLowFilter)
                .append(", mRatioHighFilter=").append(mRatioHighFilter)
                .append(", mTimeout=").append(mTimeout)
                .append(", mMaxData=").append(mMaxData)
                .append('}')
                .toString();
    }

}
