package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Mms} represents Mms part of parameters into configuration file.
 * Contains all subset items
 */
public class Mms {

    /**
     * Pre-built so getSlm is non-null when "slm" is absent. An explicit null replaces it.
     */
    @SerializedName("slm")
    @Expose
    public SlmMms slm = new SlmMms();


    /**
     * @return SLMS params form configuration
     */
    public SlmMms getSlm() {
        return slm;
    }
}
