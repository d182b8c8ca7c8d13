/*
 * Gson-mapped speed-test section of Config: five endpoint strings marked JsonRequired, optional
 * per-technology settings, history limits, ping timeouts and micro speed test timeouts. Gson
 * builds it through the public no-arg constructor, so the field initializers are the defaults kept
 * for absent keys. Those defaults are: transfer measurement true, both ping timeouts 0, micro
 * download timeout 2, radio-prepare timeout 1, and history limits 0. JSONValidator rejects the
 * object when any of the five strings is null, and walks into the bearer settings when they are
 * present.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MRSpeedTestConfig implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Not required; stays null when "bearer_specificities" is absent, so readers get null instead
     * of per-technology settings.
     */
    @SerializedName("bearer_specificities")
    public BearerSpecificities mBearerSpecificities = null;

    /**
     * Each of the five JsonRequired strings makes controlObject throw JsonParseException if its
     * key is missing or set to JSON null; an empty string passes.
     */
    @JSONValidator.JsonRequired
    @SerializedName("principal_url")
    public String mPrincipalUrl = null;

    @JSONValidator.JsonRequired
    @SerializedName("secondaire_url")
    public String mSecondaireUrl = null;

    @JSONValidator.JsonRequired
    @SerializedName("ping_endpoint_uri")
    public String mPingEndpointUri = null;

    @JSONValidator.JsonRequired
    @SerializedName("dl_endpoint_uri")
    public String mDlEndpointUri = null;

    @JSONValidator.JsonRequired
    @SerializedName("ul_endpoint_uri")
    public String mUlEndpointUri = null;

    /**
     * Absent key keeps true; only an explicit false in the JSON turns it off.
     */
    @SerializedName("measure_transfert")
    public boolean mMeasureTransfert = true;

    /**
     * Neither history limit has an initializer, so an absent key yields 0.
     */
    @SerializedName("histo_max_size")
    public int mHistoMaxSize;

    @SerializedName("histo_max_days")
    public int mHistoMaxDays;

    @SerializedName("ping_unit_timeout")
    public int mPingUnitTimeout = 0;

    @SerializedName("ping_timeout")
    public int mPingTimeout = 0;

    /**
     * When the keys are absent, these two keep 2 and 1, unlike the ping timeouts, which fall back
     * to 0.
     */
    @SerializedName("micro_speed_test_dl_timeout")
    public int mMicroSpeedTestDlTimeout = 2;

    @SerializedName("micro_speed_test_prepare_radio_timeout")
    public int mMicroSpeedTestPrepareRadioTimeout = 1;

    // Constructor
    public MRSpeedTestConfig() {
    }

    // Getters
    public BearerSpecificities getBearerSpecificities() {
        return mBearerSpecificities;
    }

    public String getDlEndpointUri() {
        return mDlEndpointUri;
    }

    public int getHistoMaxDays() {
        return mHistoMaxDays;
    }

    public int getHistoMaxSize() {
        return mHistoMaxSize;
    }

    public int getMicroSpeedTestDlTimeout() {
        return mMicroSpeedTestDlTimeout;
    }

    public int getMicroSpeedTestPrepareRadioTimeout() {
        return mMicroSpeedTestPrepareRadioTimeout;
    }

    public String getPingEndpointUri() {
        return mPingEndpointUri;
    }

    public int getPingTimeout() {
        return mPingTimeout;
    }

    public int getPingUnitTimeout() {
        return mPingUnitTimeout;
    }

    public String getPrincipalUrl() {
        return mPrincipalUrl;
    }

    public String getSecondaireUrl() {
        return mSecondaireUrl;
    }

    public String getUlEndpointUri() {
        return mUlEndpointUri;
    }

    public boolean isMeasureTransfert() {
        return mMeasureTransfert;
    }

    // Setters
    public void setBearerSpecificities(BearerSpecificities bearerSpecificities) {
        this.mBearerSpecificities = bearerSpecificities;
    }

    public void setDlEndpointUri(String dlEndpointUri) {
        this.mDlEndpointUri = dlEndpointUri;
    }

    /**
     * Each setter writes the field named by the method, whatever its parameter is called.
     */
    public void setHistoMaxDays(int histoNbRequestsmax) {
        this.mHistoMaxDays = histoNbRequestsmax;
    }

    public void setHistoMaxSize(int histoNbDaymax) {
        this.mHistoMaxSize = histoNbDaymax;
    }

    public void setMeasureTransfert(boolean measureTransfert) {
        this.mMeasureTransfert = measureTransfert;
    }

    public void setMicroSpeedTestDlTimeout(int microspeedtestdltimeout) {
        this.mMicroSpeedTestDlTimeout = microspeedtestdltimeout;
    }

    public void setMicroSpeedTestPrepareRadioTimeout(int microspeedtestprepareradiotimeout) {
        this.mMicroSpeedTestPrepareRadioTimeout = microspeedtestprepareradiotimeout;
    }

    public void setPingEndpointUri(String pingEndpointUri) {
        this.mPingEndpointUri = pingEndpointUri;
    }

    public void setPingTimeout(int pingtimeoutsec) {
        this.mPingTimeout = pingtimeoutsec;
    }

    public void setPingUnitTimeout(int pingunittimeout) {
        this.mPingUnitTimeout = pingunittimeout;
    }

    public void setPrincipalUrl(String principalUrl) {
        this.mPrincipalUrl = principalUrl;
    }

    public void setSecondaireUrl(String secondaireUrl) {
        this.mSecondaireUrl = secondaireUrl;
    }

    public void setUlEndpointUri(String ulEndpointUri) {
        this.mUlEndpointUri = ulEndpointUri;
    }

    /**
     * Strings are single-quoted and the bearer settings print through their own nested toString.
     */
    @Override
    public String toString() {
        return new StringBuilder("MRSpeedTestConfig{")
                .append("mBearerSpecificities=").append(mBearerSpecificities)
                .append(", mPrincipalUrl='").append(mPrincipalUrl).append('\'')
                .append(", mSecondaireUrl='").append(mSecondaireUrl).append('\'')
                .append(", mPingEndpointUri='").append(mPingEndpointUri).append('\'')
                .append(", mDlEndpointUri='").append(mDlEndpointUri).append('\'')
                .append(", mUlEndpointUri='").append(mUlEndpointUri).append('\'')
                .append(", mMeasureTransfert=").append(mMeasureTransfert)
                .append(", mHistoMaxSize=").append(mHistoMaxSize)
                .append(", mHistoMaxDays=").append(mHistoMaxDays)
                .append(", mPingUnitTimeout=").append(mPingUnitTimeout)
                .append(", mPingTimeout=").append(mPingTimeout)
                .append(", mMicroSpeedTestDlTimeout=").append(mMicroSpeedTestDlTimeout)
                .append(", mMicroSpeedTestPrepareRadioTimeout=").append(mMicroSpeedTestPrepareRadioTimeout)
                .append('}')
                .toString();
    }

}
