package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Isho} represents Isho part of parameters into configuration file.
 * Contains all subset items
 */
public class Isho {

    /**
     * Pre-built, but its nested mIshoParams has no default and can still be null.
     */
    @SerializedName("slm")
    @Expose
    public SlmIsho slm = new SlmIsho();

    /**
     *
     * @return SLMS params form configuration
     */
    public SlmIsho getSlm() {
        return slm;
    }

}
