/*
 * Holds version information that Gson decodes from the keys "type", "content", "store", "backup"
 * and "lastversion". Every field is public and mutable. The one-argument constructor presets only
 * the type.
 */
package com.orange.evdalor.common.model.version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Versioning implements Serializable {

    public static final long serialVersionUID = 1L;

    @SerializedName(value = "type")
    public VersionType mType;

    @SerializedName(value = "content")
    public String mContent;

    @SerializedName(value = "store")
    public String mStore;

    @SerializedName(value = "backup")
    public String mBackup;

    @SerializedName(value = "lastversion")
    public String mLastVersion;

    public Versioning() {
    }

    /**
     * The string fields stay null here, so toString prints them inside quotes as, for example,
     * mContent='null'.
     */
    public Versioning(VersionType pType) {
        this.mType = pType;
    }

    @Override
    public String toString() {
        return "Versioning{" +
                "mType=" + this.mType +
                ", mContent='" + this.mContent + '\'' +
                ", mStore='" + this.mStore + '\'' +
                ", mBackup='" + this.mBackup + '\'' +
                ", mLastVersion='" + this.mLastVersion + '\'' +
                '}';
    }
}
