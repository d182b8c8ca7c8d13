package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Application} represents Application part of parameters into configuration file.
 * Contains all subset items
 */
public class Application {

    /**
     * Pre-built so getSlm is non-null when "slm" is absent. An explicit JSON null still replaces
     * it.
     */
    @SerializedName("slm")
    @Expose
    public SlmApplicationUsage slm = new SlmApplicationUsage();

    /**
     * @return SLMS params form configuration
     */
    public SlmApplicationUsage getSlm() {
        return slm;
    }
}
