/*
 * Gson model with one flag read from the "isp" key, false when absent.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wifi {

    @Expose
    @SerializedName("isp")
    public boolean mInternetServiceProvider = false;

    public boolean isInternetServiceProvider() {
        return mInternetServiceProvider;
    }
}
