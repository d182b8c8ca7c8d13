/*
 * Gson model of a scheduling block. It holds an enabled flag, which defaults to false, and a list
 * of periods. The list starts empty, so getPeriod returns an empty list, not null, when the JSON
 * has no "period" key.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Scheduling {

    @Expose
    @SerializedName("enabled")
    public boolean enabled = false;

    @Expose
    @SerializedName("period")
    public List<Period> period = new ArrayList<>();

    public List<Period> getPeriod() {
        return period;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPeriod(List<Period> period) {
        this.period = period;
    }
}
