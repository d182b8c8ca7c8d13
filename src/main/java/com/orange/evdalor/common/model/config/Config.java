/*
 * Root object Gson fills from the settings JSON: a profile version and platform string plus three
 * nested sections for speed test, URLs and other params. CommentsActivity reads its Urls section
 * for the comments page address. None of its own fields is JsonRequired, so JSONValidator accepts
 * a Config missing any of them. It still descends into each non-null section from this package,
 * where MRSpeedTestConfig and OtherParams mark required fields.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Config implements Serializable {

    /**
     * Fixed version id for Java serialization; a stream written under a different id is rejected
     * when read back.
     */
    public static final long serialVersionUID = 1L;

    @SerializedName("profil_version")
    public String mVersionProfile;

    @SerializedName("platform")
    public String mPlatform;

    /**
     * The JSON key "speed_test_config" differs from both the field name and the getter name; Gson
     * relies only on this annotation.
     */
    @SerializedName("speed_test_config")
    public MRSpeedTestConfig mMRSpeedTestConfig;

    @SerializedName("urls")
    public Urls mUrls;

    @SerializedName("other_params")
    public OtherParams mOtherParams;

    // Constructor
    public Config() {
    }

    // Getters
    public OtherParams getOtherParams() {
        return mOtherParams;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public MRSpeedTestConfig getSpeedTestConfig() {
        return mMRSpeedTestConfig;
    }

    public Urls getUrls() {
        return mUrls;
    }

    public String getVersionProfile() {
        return mVersionProfile;
    }

    // Setters
    public void setOtherParams(OtherParams otherParams) {
        this.mOtherParams = otherParams;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public void setSpeedTestConfig(MRSpeedTestConfig speedTestConfig) {
        this.mMRSpeedTestConfig = speedTestConfig;
    }

    public void setUrls(Urls urls) {
        this.mUrls = urls;
    }

    public void setVersionProfile(String versionProfile) {
        this.mVersionProfile = versionProfile;
    }

    @Override
    public String toString() {
        // The two strings are wrapped in single quotes, so a null value prints as 'null'.
        return new StringBuilder("Config{")
                .append("mVersionProfile='").append(mVersionProfile).append('\'')
                .append(", mPlatform='").append(mPlatform).append('\'')
                .append(", mMRSpeedTestConfig=").append(mMRSpeedTestConfig)
                .append(", mUrls=").append(mUrls)
                .append(", mOtherParams=").append(mOtherParams)
                .append('}').toString();
    }

}
