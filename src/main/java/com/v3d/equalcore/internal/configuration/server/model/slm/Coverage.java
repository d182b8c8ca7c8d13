package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Coverage} represents Coverage part of parameters into configuration file.
 * Contains all subset items
 */

public class Coverage {

    /**
     * Pre-built so getSlm is non-null when "slm" is absent. An explicit JSON null replaces it.
     */
    @SerializedName("slm")
    @Expose
    public SlmCoverage slm = new SlmCoverage();

    /**
     * @return SLMS params form configuration
     */
    public SlmCoverage getSlm() {
        return slm;
    }
}
