/*
 * Gson-mapped holder for per-network-technology speed-test settings, reached through the
 * "bearer_specificities" key of MRSpeedTestConfig. Each of eight JSON keys (_2g, _3g, _hspa,
 * _hspap, _4g, _5g, _wifi, _ho) maps to a SpeedTestSettingsGenericTechnoStructure with its own
 * download and upload settings. A key that is absent leaves its field null, so every getter may
 * return null. No field is marked JsonRequired, so JSONValidator accepts any subset of keys but
 * still walks into each non-null structure, and from there into its download and upload parts.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BearerSpecificities implements Serializable {

    /**
     * Fixed version id for Java serialization; a stream written under a different id is rejected
     * when read back.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Gson matches on these key names, not on the Java field names, so fields can be renamed
     * freely while the annotations stay unchanged.
     */
    @SerializedName("_2g")
    public SpeedTestSettingsGenericTechnoStructure mTechno2G = null;

    @SerializedName("_3g")
    public SpeedTestSettingsGenericTechnoStructure mTechno3G = null;

    @SerializedName("_hspa")
    public SpeedTestSettingsGenericTechnoStructure mTechnoHSPA = null;

    @SerializedName("_hspap")
    public SpeedTestSettingsGenericTechnoStructure mTechnoHSPAP = null;

    @SerializedName("_4g")
    public SpeedTestSettingsGenericTechnoStructure mTechno4G = null;

    @SerializedName("_5g")
    public SpeedTestSettingsGenericTechnoStructure mTechno5G = null;

    @SerializedName("_wifi")
    public SpeedTestSettingsGenericTechnoStructure mTechnoWifi = null;

    @SerializedName("_ho")
    public SpeedTestSettingsGenericTechnoStructure mTechnoHO = null;

    /**
     * Gson can build the object through this no-arg constructor, so the null initializers run and
     * remain for any key the JSON omits.
     */
    public BearerSpecificities() {
    }

    /**
     * Getters and setters pass references through unchanged, so editing a returned structure edits
     * this object.
     */
    public SpeedTestSettingsGenericTechnoStructure getTechno2G() {
        return mTechno2G;
    }

    public SpeedTestSettingsGenericTechnoStructure getTechno3G() {
        return mTechno3G;
    }

    public SpeedTestSettingsGenericTechnoStructure getTechno4G() {
        return mTechno4G;
    }

    public SpeedTestSettingsGenericTechnoStructure getTechno5G() {
        return mTechno5G;
    }

    public SpeedTestSettingsGenericTechnoStructure getTechnoHO() {
        return mTechnoHO;
    }

    public SpeedTestSettingsGenericTechnoStructure getTechnoHSPA() {
        return mTechnoHSPA;
    }

    public SpeedTestSettingsGenericTechnoStructure getTechnoHSPAP() {
        return mTechnoHSPAP;
    }

    public SpeedTestSettingsGenericTechnoStructure getTechnoWifi() {
        return mTechnoWifi;
    }

    public void setTechno2G(SpeedTestSettingsGenericTechnoStructure techno2G) {
        this.mTechno2G = techno2G;
    }

    public void setTechno3G(SpeedTestSettingsGenericTechnoStructure techno3G) {
        this.mTechno3G = techno3G;
    }

    public void setTechno4G(SpeedTestSettingsGenericTechnoStructure techno4G) {
        this.mTechno4G = techno4G;
    }

    public void setTechno5G(SpeedTestSettingsGenericTechnoStructure techno5G) {
        this.mTechno5G = techno5G;
    }

    public void setTechnoHO(SpeedTestSettingsGenericTechnoStructure technoHO) {
        this.mTechnoHO = technoHO;
    }

    public void setTechnoHSPA(SpeedTestSettingsGenericTechnoStructure technoHSPA) {
        this.mTechnoHSPA = technoHSPA;
    }

    public void setTechnoHSPAP(SpeedTestSettingsGenericTechnoStructure technoHSPAP) {
        this.mTechnoHSPAP = technoHSPAP;
    }

    public void setTechnoWifi(SpeedTestSettingsGenericTechnoStructure technoWifi) {
        this.mTechnoWifi = technoWifi;
    }

    /**
     * Nested structures print through their own toString; absent technologies print as null.
     */
    @Override
    public String toString() {
        return new StringBuilder("BearerSpecificities{")
                .append("mTechno2G=").append(mTechno2G)
                .append(", mTechno3G=").append(mTechno3G)
                .append(", mTechnoHSPA=").append(mTechnoHSPA)
                .append(", mTechnoHSPAP=").append(mTechnoHSPAP)
                .append(", mTechno4G=").append(mTechno4G)
                .append(", mTechno5G=").append(mTechno5G)
                .append(", mTechnoWifi=").append(mTechnoWifi)
                .append(", mTechnoHO=").append(mTechnoHO)
                .append('}').toString();
    }
}
