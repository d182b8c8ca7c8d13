/*
 * Gson model for a contract's LSMR block: a list of action strings and a nullable Integer
 * priority.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LSMR {

    /**
     * Starts empty so an object whose actions were never set gives an empty list, not null.
     */
    @SerializedName("actions")
    public List<String> mActions = new ArrayList<String>();

    @SerializedName("priority")
    public Integer mPriority;

    public List<String> getActions() {
        return mActions;
    }

    public Integer getPriority() {
        return mPriority;
    }

    public void setActions(List<String> actions) {
        this.mActions = actions;
    }

    public void setPriority(Integer priority) {
        this.mPriority = priority;
    }
}
