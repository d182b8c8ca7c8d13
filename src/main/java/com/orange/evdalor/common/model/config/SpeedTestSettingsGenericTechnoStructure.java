/*
 * Per-technology pair of download and upload settings under the JSON keys "dl" and "ul", used as
 * the value type of each BearerSpecificities field. Either side stays null when its key is absent.
 * Both sides share the common ULDL settings, and the upload side adds a file size.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpeedTestSettingsGenericTechnoStructure implements Serializable {

    public static final long serialVersionUID = 1L;

    @SerializedName("dl")
    public SpeedTestSettingsStructureDL mDL = null;

    @SerializedName("ul")
    public SpeedTestSettingsStructureUL mUL = null;

    // Constructor
    public SpeedTestSettingsGenericTechnoStructure() {
    }

    // Getters
    public SpeedTestSettingsStructureDL getDL() {
        return mDL;
    }

    public SpeedTestSettingsStructureUL getUL() {
        return mUL;
    }

    // Setters
    public void setDL(SpeedTestSettingsStructureDL mDL) {
        this.mDL = mDL;
    }

    public void setUL(SpeedTestSettingsStructureUL mUL) {
        this.mUL = mUL;
    }

    @Override
    public String toString() {
        // Each side prints through its own toString, or as null when absent.
        return new StringBuilder("SpeedTestSettingsGenericTechnoStructure{")
                .append("mDL=").append(mDL)
                .append(", mUL=").append(mUL)
                .append('}')
                .toString();
    }
}
