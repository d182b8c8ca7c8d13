package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.SurveyTest;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic superclass for quering item containing {@code enable} {@code rawdata} and {@link com.v3d.equalcore.internal.configuration.server.model.Gps} informations
 */
public class Slm {

    /**
     * Both flags default to false, so a section sent without "enable" or "rawdata" stays off.
     */
    @SerializedName("enable")
    @Expose
    public boolean enable = false;
    @SerializedName("rawdata")
    @Expose
    public boolean rawdata = false;

    /**
     * Starts non-null. getGps returns null only after an explicit JSON null or setGps(null).
     */
    @SerializedName("gps")
    @Expose
    public Gps gps = new Gps();

    /**
     * The JSON key "surveytest" holds an array. The list starts empty, so it needs no null check
     * unless null is sent or set.
     */
    @SerializedName("surveytest")
    @Expose
    public List<SurveyTest> mSurveyTest = new ArrayList<SurveyTest>();

    /**
     *
     * @return {@link com.v3d.equalcore.internal.configuration.server.model.Gps} configuration object or null.
     */
    public Gps getGps() {
        return gps;
    }

    /**
     * @return SurveyTest list
     */
    public List<SurveyTest> getSurveyTest() {
        return mSurveyTest;
    }


    /**
     * @return true if is enable and false in other case
     */
    public boolean isEnable() {
        return enable;
    }


    /**
     * @return true if raw data is enable and false in other case
     */
    public boolean isRawdata() {
        return rawdata;
    }

    /**
     * Set the enable status
     * @param enable Boolean parameter with the enable status
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Set {@link Gps} information
     * @param gps param decribing the GPS status
     */
    public void setGps(Gps gps) { this.gps = gps;}

    /**
     * Set the raw data status
     * @param rawdata Boolean parameter with the raw data status
     */
    public void setRawdata(boolean rawdata) { this.rawdata = rawdata;}

    /**
     * Set {@link SurveyTest} list
     * @param mSurveyTest SurveyTest list
     */
    public void setSurveyTest(List<SurveyTest> mSurveyTest) {
        // Keeps the given list reference, not a copy, and accepts null.
        this.mSurveyTest = mSurveyTest;
    }

}
