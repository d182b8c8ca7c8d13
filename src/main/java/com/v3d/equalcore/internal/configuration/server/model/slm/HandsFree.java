package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link HandsFree} represents HandsFree part of parameters into configuration file.
 * Contains all subset items
 */

public class HandsFree {

    /**
     * Pre-built so getSlm is non-null when "slm" is absent. An explicit JSON null replaces it.
     */
    @SerializedName("slm")
    @Expose
    public SlmHandsFree slm = new SlmHandsFree();


    /**
     * @return SLMS params form configuration
     */
    public SlmHandsFree getSlm() {
        return slm;
    }

}
