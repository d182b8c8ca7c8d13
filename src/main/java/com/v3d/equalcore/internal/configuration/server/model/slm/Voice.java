package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Voice} represents Voice part of parameters into configuration file.
 * Contains all subset items
 */
public class Voice {

    /**
     * Mapped from the JSON key "slm" despite the field name. It is pre-built, so it is non-null
     * when the key is absent.
     */
    @SerializedName("slm")
    @Expose
    public SlmVoice mSlmVoice = new SlmVoice();

    /**
     *
     * @return SLMS params form configuration
     */
    public SlmVoice getSlmVoice() {
        return mSlmVoice;
    }
}
