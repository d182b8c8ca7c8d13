package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Netstat} represents Netstat part of parameters into configuration file.
 * Contains all subset items
 */
public class Netstat {

    /**
     * Pre-built so getSlm is non-null when "slm" is absent. An explicit JSON null replaces it.
     */
    @SerializedName("slm")
    @Expose
    public SlmNetstat slm = new SlmNetstat();


    /**
     * @return SLMS params form configuration
     */
    public SlmNetstat getSlm() {
        return slm;
    }

}
