package com.orange.evdalor.location.geocode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Object Response received in reversed address call response.
 */

public class GeoMapsApiResponse {

	/*------------  Attributes  -------------- */
    @SerializedName("results")
    public List<GeoAddress> mResults;
    /**
     * Gson leaves a field null when its key is absent, so results and status are checked by
     * callers before use.
     */
    @SerializedName("status")
    public String mStatus;

    /*------------  Constructors  -------------- */

    public GeoMapsApiResponse() {

    }

    /*------------  Methods  -------------- */
    /**
     * Gets results.
     *
     * @return the value of results
     */
    public List<GeoAddress> getResults() {
        return mResults;
    }

    /**
     * Gets status.
     *
     * @return the value of status
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * Sets results.
     *
     * @param results the results to set
     */
    public void setResults(List<GeoAddress> results) {
        this.mResults = results;
    }

    /**
     * Sets status.
     *
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.mStatus = status;
    }

}
