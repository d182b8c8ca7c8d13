package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.slm.handsfree.HandsFreeParams;

/**
 * {@link SlmHandsFree} represents SubSet SLM  part of parameters into configuration file.
 * Contains all subset items
 */
public class SlmHandsFree extends Slm {

    /**
     * Starts non-null. It becomes null only if the JSON sends "handsfreeparams": null.
     */
    @SerializedName("handsfreeparams")
    @Expose
    public HandsFreeParams mHandsFreeParams = new HandsFreeParams();

    /**
     * get the HansFree params
     * @return HandsFreeParams parameter
     */
    public HandsFreeParams getHandsFreeParams() { return mHandsFreeParams; }

}
