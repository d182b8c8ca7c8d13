package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.slm.isho.IshoParams;

/**
 * {@link SlmIsho} represents SubSet SLM for Isho part of parameters into configuration file.
 * Contains all subset items
 */
public class SlmIsho extends Slm {

    /**
     * No default value, unlike sibling params classes. getIshoParams returns null when
     * "ishoparams" is absent.
     */
    @SerializedName("ishoparams")
    @Expose
    public IshoParams mIshoParams;

    /**
     * get the Ishoparams parameters
     * @return IshoParams parameter
     */
    public IshoParams getIshoParams() { return mIshoParams; }

}
