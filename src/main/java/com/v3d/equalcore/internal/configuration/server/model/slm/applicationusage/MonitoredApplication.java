package com.v3d.equalcore.internal.configuration.server.model.slm.applicationusage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Monitored application configuration tag
 *
 */
public class MonitoredApplication {

    /**
     * No setters exist, so values change only through parsing or direct field access. Missing ints
     * read as 0, and a missing "regex" leaves the string null.
     */
    @SerializedName("activity")
    @Expose
    public int activity;
    @SerializedName("mode")
    @Expose
    public int mode;
    @SerializedName("regex")
    @Expose
    public String regex;
    @SerializedName("surveyid")
    @Expose
    public int surveyid;

    /**
     * Get activity
     *
     * @return activity
     */
    public int getActivity() {
        return activity;
    }

    /**
     * Get mode
     *
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Get regex
     *
     * @return regex
     */
    public String getRegex() {
        return regex;
    }

    /**
     * Get survey ID
     *
     * @return survey ID
     */
    public int getSurveyid() {
        return surveyid;
    }

}
