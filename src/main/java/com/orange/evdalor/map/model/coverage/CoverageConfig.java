/*
 * Top-level coverage configuration parsed by Gson: a list of CoverageBearer entries under
 * "coverage_bearers" and a date string under "coverage_date".
 */
package com.orange.evdalor.map.model.coverage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CoverageConfig {

    /**
     * Starts as an empty list, so an instance with no bearers set yields an empty list instead of
     * null.
     */
    @Expose
    @SerializedName("coverage_bearers")
    public List<CoverageBearer> coverageBearers = new ArrayList<>();

    @Expose
    @SerializedName("coverage_date")
    public String coverageDate;

    public List<CoverageBearer> getCoverageBearers() {
        return coverageBearers;
    }

    public String getCoverageDate() {
        return coverageDate;
    }

    public void setCoverageBearers(List<CoverageBearer> coverageBearers) {
        this.coverageBearers = coverageBearers;
    }

    public void setCoverageDate(String coverageDate) {
        this.coverageDate = coverageDate;
    }
}
