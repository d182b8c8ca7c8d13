package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Pdp} represents PDP  part of parameters into configuration file.
 * Contains all subset items
 */
public class Pdp {

    /**
     * Pre-built so getSlm is non-null when "slm" is absent. An explicit JSON null replaces it.
     */
    @SerializedName("slm")
    @Expose
    public SlmPdp slm = new SlmPdp();

    /**
     *
     * @return SLMS params form configuration
     */
    public SlmPdp getSlm() {
        return slm;
    }
}
