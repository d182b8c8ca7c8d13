package com.v3d.equalcore.internal.configuration.server.model.slm.voice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One argument of a voice rule: its id attribute and its text.
 */
public class RuleArg {

    @SerializedName("id")
    @Expose
    public String id = "";

    @SerializedName("content")
    @Expose
    public String value = "";

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
