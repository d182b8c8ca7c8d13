package com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A regular expression naming the applications whose statistics are collected.
 */
public class ApplicationStatisticsRegex {

    @SerializedName("content")
    @Expose
    public String regex = "";

    public ApplicationStatisticsRegex() {
    }

    public ApplicationStatisticsRegex(String regex) {
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }
}
