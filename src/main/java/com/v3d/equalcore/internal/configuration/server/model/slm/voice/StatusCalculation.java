package com.v3d.equalcore.internal.configuration.server.model.slm.voice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status calculation parameters identification tag
 *
 */
public class StatusCalculation {

    /**
     * The field name differs from its key "enabled". It stays true when the key is absent.
     */
    @SerializedName("enabled")
    @Expose
    public boolean enable = true;
    @SerializedName("forcesuccess")
    @Expose
    public boolean forcesuccess = false;
    /**
     * The default of -1 applies only when the key is missing from the JSON.
     */
    @SerializedName("radioextratime")
    @Expose
    public int radioextratime = -1;
    /**
     * The non-null default lets getRules() work without a "rules" key. An explicit JSON null still
     * sets it to null.
     */
    @SerializedName("rules")
    @Expose
    public Rules rules = new Rules();

    /**
     * Get radio extra time
     *
     * @return radioextratime
     */
    public int getRadioextratime() {
        return radioextratime;
    }

    /**
     * Get rules
     *
     * @return rules
     */
    public Rules getRules() {
        return rules;
    }

    /**
     * Is calculation enabled
     *
     * @return enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Check if forcesuccess
     *
     * @return forcesuccess
     */
    public boolean isForcesuccess() {
        return forcesuccess;
    }

}
