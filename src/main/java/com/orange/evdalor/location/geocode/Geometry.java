package com.orange.evdalor.location.geocode;

import com.google.gson.annotations.SerializedName;

/**
 * Object Geometry received in reversed address call response.
 */
public class Geometry {

	/*------------  Attributes  -------------- */
    @SerializedName("location")
    public GeoLocation mGeoLocation;

    /*------------  Constructors  -------------- */
    public Geometry() {
    }

    /*------------  Methods  -------------- */
    /**
     * Gets geo location.
     *
     * @return the value of geoLocation
     */
    public GeoLocation getGeoLocation() {
        // Null when the response has no location key, since Gson then leaves the field unset.
        return mGeoLocation;
    }

    /**
     * Sets geo location.
     *
     * @param geoLocation the geoLocation to set
     */
    public void setGeoLocation(GeoLocation geoLocation) {
        this.mGeoLocation = geoLocation;
    }

}
