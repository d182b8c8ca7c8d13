package com.orange.labs.speedtestcore.model.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * User location wrapper.
 */
public class UserLocation implements Serializable {
    /**
     * mLocationType defaults to 5 and mLocationCapture to an empty capture, so neither is null
     * after construction.
     */
    public static final long serialVersionUID = 1L;

    /** The location type. */
    @SerializedName("lt")
    public int mLocationType = 5;

    /** The location capture. */
    @SerializedName("lc")
    public LocationCapture mLocationCapture = new LocationCapture();

    /**
     * class constructeur
     */
    public UserLocation() {
    }

}
