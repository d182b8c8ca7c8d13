/*
 * Gson model holding one time value, which is 3600 when the JSON has no "time" key.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Timer {
    @Expose
    @SerializedName("time")
    public int time = 3600;

    public int getTime() {
        return time;
    }
}
