package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * Represent data collect configuration
 */
public class DataCollect {

    /** Define when SDK is using data from roaming network */
    @Expose
    @SerializedName("roaming")
    public RoamingMode mRoamingMode;

    /**
     * Gson runs this constructor first, so the roaming mode stays OFF when "roaming" is absent
     * from the JSON.
     */
    public DataCollect() {
        mRoamingMode = RoamingMode.OFF;
    }

    /**
     * Get {@link RoamingMode} value
     * @return RoamingMode (OFF by default)
     */
    public RoamingMode getRoamingMode() {
        return mRoamingMode;
    }

}
