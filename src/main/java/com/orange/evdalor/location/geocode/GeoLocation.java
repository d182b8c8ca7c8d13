package com.orange.evdalor.location.geocode;

import com.google.gson.annotations.SerializedName;

/**
 * Object location (lat/lng) of a Geometry in the reversed address call response.
 */
public class GeoLocation {

    @SerializedName("lat")
    public double mLatitude;

    @SerializedName("lng")
    public double mLongitude;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
