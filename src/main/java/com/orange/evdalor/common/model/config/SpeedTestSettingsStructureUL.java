/*
 * Upload settings: the inherited ULDL fields plus "filesize", which like them stays -1 when the
 * key is absent.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpeedTestSettingsStructureUL extends SpeedTestSettingsGenericStructureULDL implements Serializable {

    public static final long serialVersionUID = 1L;

    @SerializedName("filesize")
    public int mFilesize= -1;

    // Constructor
    public SpeedTestSettingsStructureUL() {
    }

    // Getters
    public int getFilesize() {
        return mFilesize;
    }

    // Setters
    public void setFilesize(int filesize) {
        this.mFilesize = filesize;
    }

    /**
     * Only mFilesize is printed; the inherited fields such as threads and timeout do not appear in
     * this text.
     */
    @Override
    public String toString() {
        return new StringBuilder("SpeedTestSettingsStructureUL{")
                .append("mFilesize=").append(mFilesize)
                .append('}')
                .toString();
    }
}
