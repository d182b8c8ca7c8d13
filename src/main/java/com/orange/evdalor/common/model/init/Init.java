/*
 * Holds a startup payload that Gson maps from JSON, pairing a versioning block under the key
 * "versioning" with a base configuration under "base_config". The getters and setters only read
 * and write the public fields.
 */
package com.orange.evdalor.common.model.init;

import com.google.gson.annotations.SerializedName;
import com.orange.evdalor.common.model.config.Config;
import com.orange.evdalor.common.model.version.Versioning;

import java.io.Serializable;

public class Init implements Serializable {

    /**
     * Changing this value stops previously serialized Init instances from deserializing.
     */
    public static final long serialVersionUID = 1L;

    @SerializedName(value = "versioning")
    public Versioning mVersioning;

    @SerializedName(value = "base_config")
    public Config mConfig;

    public Config getConfig() {
        return this.mConfig;
    }

    public Versioning getVersioning() {
        return this.mVersioning;
    }

    public void setConfig(Config pConfig) {
        this.mConfig = pConfig;
    }

    public void setVersioning(Versioning pVersioning) {
        this.mVersioning = pVersioning;
    }

    @Override
    public String toString() {
        return "Init{" +
                "mConfig=" + this.mConfig +
                ", mVersioning=" + this.mVersioning +
                '}';
    }
}
