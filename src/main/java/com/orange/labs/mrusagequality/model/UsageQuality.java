package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * UsageQuality is a holder on the quality data of a usage
 */
public class UsageQuality implements Serializable {

    /**
     * Result for usage quality
     */
    @Expose
    @SerializedName("quality")
    public Quality mQuality;

    /**
     * Criteria for a medium usage quality
     */
    @Expose
    @SerializedName("medium_criterias")
    public String mMediumCriterias;

    /**
     * Criteria for a good usage quality
     */
    @Expose
    @SerializedName("good_criterias")
    public String mGoodCriterias;

    /**
     * A Boolean, so a missing key stays null, not false; mQuality is null when the JSON value
     * matches no Quality name.
     */
    @Expose
    @SerializedName("visible")
    public Boolean mVisible;

}
