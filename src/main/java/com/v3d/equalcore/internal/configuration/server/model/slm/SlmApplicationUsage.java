package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationusage.ApplicationParams;

/**
 * {@link SlmApplicationUsage} represents Application Usage part of parameters into configuration file.
 * Contains all subset items
 */
public class SlmApplicationUsage extends Slm {

    /**
     * Starts non-null. The documented NULL result arises only from an explicit JSON null.
     */
    @SerializedName("applicationparams")
    @Expose
    public ApplicationParams mApplicationParams = new ApplicationParams();

    /**
     *
     * @return Application Usage params from configuration or NULL.
     */
    public ApplicationParams getApplicationParams() { return mApplicationParams; }
}
