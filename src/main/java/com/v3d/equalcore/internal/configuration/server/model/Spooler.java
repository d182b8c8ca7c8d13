/*
 * Gson model holding one spooler interval, which is 900 when the JSON has no "interval" key.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Spooler {
    @Expose
    @SerializedName("interval")
    public int interval = 900;

    public int getInterval() {
        return interval;
    }
}
