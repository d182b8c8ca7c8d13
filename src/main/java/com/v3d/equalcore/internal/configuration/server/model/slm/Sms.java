package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Sms} represents Sms part of parameters into configuration file.
 * Contains all subset items
 */

public class Sms {

    /**
     * Pre-built so getSlm is non-null when "slm" is absent. An explicit JSON null replaces it.
     */
    @SerializedName("slm")
    @Expose
    public SlmSms slm = new SlmSms();

    /**
     *
     * @return SLMS params form configuration
     */
    public SlmSms getSlm() {
        return slm;
    }
}
