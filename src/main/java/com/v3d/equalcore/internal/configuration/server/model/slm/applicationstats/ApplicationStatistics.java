/*
 * Holds the "slm" object of an application-statistics block in server configuration JSON, mapped
 * by Gson and readable or replaceable through the accessor pair.
 */
package com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.slm.SlmApplicationStatistics;

/**
 * Application statistics configuration tag
 *
 */
public class ApplicationStatistics {

    /**
     * Gson fills this from the "slm" key; with no initializer it stays null when the key is
     * absent.
     */
    @SerializedName("slm")
    @Expose
    public SlmApplicationStatistics slm;

    public SlmApplicationStatistics getSlm() {
        return slm;
    }

    public void setSlm(SlmApplicationStatistics slm) {
        this.slm = slm;
    }

}
