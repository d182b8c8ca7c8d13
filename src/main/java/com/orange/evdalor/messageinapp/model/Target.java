/*
 * Link target of an ArgumentationValue: a link type string from "linkType" and the Params used to
 * build the link, from "params"; toString nests the Params' own text.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class Target {

    @SerializedName("linkType")
    public String mLinkType;

    @SerializedName("params")
    public Params mParams;

    public String getLinkType() {
        return mLinkType;
    }

    public Params getParams() {
        return mParams;
    }

    public void setLinkType(String linkType) {
        this.mLinkType = linkType;
    }

    public void setParams(Params params) {
        this.mParams = params;
    }

    @Override
    public String toString() {
        return "Target{" +
                "mLinkType='" + mLinkType + '\'' +
                ", mParams=" + mParams +
                '}';
    }
}
