/*
 * Holds the license status number read from the JSON key "status" and turns it into a yes/no
 * answer.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * License configuration
 */
public class License {

    public static final int LICENSE_ACTIVE = 1;

    public static final int LICENSE_INACTIVE = 0;

    @Expose
    @SerializedName("status")
    public int status = 0;

    public int getStatus() {
        return status;
    }

    /**
     * Only status 1 counts as active; 0, a missing key or any other number gives false.
     */
    public boolean isLicenseActive() {
        //Check if license is active
        return status == LICENSE_ACTIVE;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
