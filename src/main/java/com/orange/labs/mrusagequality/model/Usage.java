package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Usage is a holder on the data of a usage
 */
public class Usage implements Serializable {

    /**
     * Usage id
     */
    @Expose
    @SerializedName("id")
    public String mId;

    /**
     * Name to display on app
     */
    @Expose
    @SerializedName("name")
    public String mName;

    /**
     * Icon to display
     */
    @Expose
    @SerializedName("icon")
    public String mIcon;

    /**
     * Nested objects stay null when the JSON omits their key, so check them before reading.
     */
    @Expose
    @SerializedName("network_weather")
    public UsageQuality mNetworkWeather;

    @Expose
    @SerializedName("ruler")
    public Ruler mRuler;

    /**
     * Description message to display when usage quality is good
     */
    @Expose
    @SerializedName("description_good")
    public String mDescriptionGood;

    /**
     * Description message to display when usage quality is medium
     */
    @Expose
    @SerializedName("description_medium")
    public String mDescriptionMedium;

    /**
     * Description message to display when usage quality is bad
     */
    @Expose
    @SerializedName("description_bad")
    public String mDescriptionBad;

    /**
     * Usage is Serializable, so UsageQuality and Ruler must be too, or serializing a
     * Usage fails at runtime.
     */
    @Expose
    @SerializedName("speedtest")
    public UsageQuality mSpeedtest;

}
