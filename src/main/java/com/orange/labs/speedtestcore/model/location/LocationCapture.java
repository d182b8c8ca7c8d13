package com.orange.labs.speedtestcore.model.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class saves the information used in a geolocated measure.
 */
public class LocationCapture implements Serializable, Cloneable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 1L;

    /** The latitude. */
    @SerializedName("la")
    public double mLatitude;

    /** The longitude. */
    @SerializedName("lo")
    public double mLongitude;

    /** The altitude. */
    @SerializedName("al")
    public double mAltitude;

    /** The accuracy. */
    @SerializedName("ac")
    public float mAccuracy;

    /** The satellite number. */
    @SerializedName("ns")
    public int mSatellitesNumber;

    /** The address text. */
    @SerializedName("ad")
    public String mAddressText;

    /** The locality. */
    public String mLocality;

    /**
     * Constructor.
     */
    public LocationCapture() {
    }

    /**
     * Works because the class implements Cloneable; the copy is shallow, so both objects share the
     * same String instances.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Changes the object into a string.
     *
     * @return the location as a string
     */
    public String toString() {
        // Gives one pipe-separated line, e.g. "LocationCapture:latitude:48.8|longitude:2.3|...";
        // null strings print as "null".
        StringBuilder builder = new StringBuilder();
        return builder.append("LocationCapture:")
                .append("latitude:").append(mLatitude).append("|")
                .append("longitude:").append(mLongitude).append("|")
                .append("altitude:").append(mAltitude).append("|")
                .append("accuracy:").append(mAccuracy).append("|")
                .append("satelliteNumber:").append(mSatellitesNumber).append("|")
                .append("addressText:").append(mAddressText).append("|")
                .append("locality:").append(mLocality)
                .toString();
    }
}
