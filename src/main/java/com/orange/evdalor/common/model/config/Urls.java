/*
 * Holds the set of service URLs read from a JSON configuration, with one public String field per
 * URL. Gson fills the fields by matching the JSON keys given in SerializedName. Callers then read
 * them through plain getters, or change them through setters. No field is derived from another,
 * and no getter or setter depends on call order. The class is Serializable, so a filled instance
 * can be stored or passed as a whole object.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Urls implements Serializable {


    /**
     * Java serialization checks this value on read, so changing it makes instances serialized
     * earlier fail to load with InvalidClassException.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Gson binds each field to the JSON key in SerializedName, not to the Java name, so a field
     * can be renamed without breaking parsing. A key absent from the JSON leaves its field null.
     */
    @SerializedName("ace_url")
    public String mAceUrl;

    /**
     * Of all the URLs, only this one carries JSONValidator.JsonRequired. Any required-field check
     * tied to that annotation therefore covers this field alone.
     */
    @SerializedName("antennas_url")
    @JSONValidator.JsonRequired
    public String mAntennasUrl;

    @SerializedName("assistance_faq_root_url")
    public String mAssistanceFaqRootUrl;

    @SerializedName("comments_url")
    public String mCommentsUrl;

    @SerializedName("map_cellular_communes4g_url")
    public String mMapCellularCommunes4gUrl;

    @SerializedName("map_cellular_coverage_config_url")
    public String mMapCellularCoverageConfigUrl;

    @SerializedName("map_cellular_coverage_date_url")
    public String mMapCellularCoverageDateUrl;

    @SerializedName("socialnetwork_icone_url")
    public String mSocialnetworkIconeUrl;

    @SerializedName("socialnetwork_url")
    public String mSocialnetworkUrl;

    @SerializedName("usages_config_url")
    public String mUsagesConfigUrl;

    @SerializedName("wifi_pass_cgu_url")
    public String mWifiPassCGUUrl;

    @SerializedName("wifi_pass_redirect_url")
    public String mWifiPassRedirectUrl;

    @SerializedName("wifi_pass_status_url")
    public String mWifiPassStatusUrl;

    /**
     * Each getter returns its field unchanged. A caller must expect null for any URL whose key was
     * missing from the parsed JSON.
     */
    public String getAceUrl() {
        return mAceUrl;
    }

    public String getAntennasUrl() {
        return mAntennasUrl;
    }

    public String getAssistanceFaqRootUrl() {
        return mAssistanceFaqRootUrl;
    }

    public String getCommentsUrl() {
        return mCommentsUrl;
    }

    public String getMapCellularCommunes4gUrl() {
        return mMapCellularCommunes4gUrl;
    }

    public String getMapCellularCoverageConfigUrl() {
        return mMapCellularCoverageConfigUrl;
    }

    public String getMapCellularCoverageDateUrl() {
        return mMapCellularCoverageDateUrl;
    }

    public String getSocialnetworkIconeUrl() {
        return mSocialnetworkIconeUrl;
    }

    public String getSocialnetworkUrl() {
        return mSocialnetworkUrl;
    }

    public String getUsagesConfigUrl() {
        return mUsagesConfigUrl;
    }

    public String getWifiPassCGUUrl() {
        return mWifiPassCGUUrl;
    }

    public String getWifiPassRedirectUrl() {
        return mWifiPassRedirectUrl;
    }

    public String getWifiPassStatusUrl() {
        return mWifiPassStatusUrl;
    }

    /**
     * The setters store their argument as given, with no null or format check. The fields are also
     * public, so they can be assigned directly without going through these methods.
     */
    public void setAceUrl(String mAceUrl) {
        this.mAceUrl = mAceUrl;
    }

    public void setAntennasUrl(String mAntennasUrl) {
        this.mAntennasUrl = mAntennasUrl;
    }

    public void setAssistanceFaqRootUrl(String mAssistanceFaqRootUrl) {
        this.mAssistanceFaqRootUrl = mAssistanceFaqRootUrl;
    }

    public void setCommentsUrl(String mCommentsUrl) {
        this.mCommentsUrl = mCommentsUrl;
    }

    public void setMapCellularCommunes4gUrl(String mMapCellularCommunes4gUrl) {
        this.mMapCellularCommunes4gUrl = mMapCellularCommunes4gUrl;
    }

    public void setMapCellularCoverageConfigUrl(String mMapCellularCoverageConfigUrl) {
        this.mMapCellularCoverageConfigUrl = mMapCellularCoverageConfigUrl;
    }

    public void setMapCellularCoverageDateUrl(String mMapCellularCoverageDateUrl) {
        this.mMapCellularCoverageDateUrl = mMapCellularCoverageDateUrl;
    }

    public void setSocialnetworkIconeUrl(String mSocialnetworkIconeUrl) {
        this.mSocialnetworkIconeUrl = mSocialnetworkIconeUrl;
    }

    public void setSocialnetworkUrl(String mSocialnetworkUrl) {
        this.mSocialnetworkUrl = mSocialnetworkUrl;
    }

    public void setUsagesConfigUrl(String mUsagesConfigUrl) {
        this.mUsagesConfigUrl = mUsagesConfigUrl;
    }

    public void setWifiPassCGUUrl(String mWifiPassCGUUrl) {
        this.mWifiPassCGUUrl = mWifiPassCGUUrl;
    }

    public void setWifiPassRedirectUrl(String mWifiPassRedirectUrl) {
        this.mWifiPassRedirectUrl = mWifiPassRedirectUrl;
    }

    public void setWifiPassStatusUrl(String mWifiPassStatusUrl) {
        this.mWifiPassStatusUrl = mWifiPassStatusUrl;
    }

    @Override
    public String toString() {
        // Builds a debug string that wraps each value in single quotes. A null field prints as
        // 'null'.
        return "Urls{" +
                "mAceUrl='" + mAceUrl + '\'' +
                ", mMapCellularCoverageDateUrl='" + mMapCellularCoverageDateUrl + '\'' +
                ", mMapCellularCoverageConfigUrl='" + mMapCellularCoverageConfigUrl + '\'' +
                ", mMapCellularCommunes4gUrl='" + mMapCellularCommunes4gUrl + '\'' +
                ", mWifiPassRedirectUrl='" + mWifiPassRedirectUrl + '\'' +
                ", mWifiPassCGUUrl='" + mWifiPassCGUUrl + '\'' +
                ", mWifiPassStatusUrl='" + mWifiPassStatusUrl + '\'' +
                ", mCommentsUrl='" + mCommentsUrl + '\'' +
                ", mSocialnetworkUrl='" + mSocialnetworkUrl + '\'' +
                ", mSocialnetworkIconeUrl='" + mSocialnetworkIconeUrl + '\'' +
                ", mUsagesConfigUrl='" + mUsagesConfigUrl + '\'' +
                ", mAssistanceFaqRootUrl='" + mAssistanceFaqRootUrl + '\'' +
                '}';
    }
}
