/*
 * Gson model for a single message identified by the "code" key, with a tracker string read from
 * camelCase "advTracker"; both stay null when absent.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("code")
    public String mCode;

    @SerializedName("advTracker")
    public String mAdvTracker;

    public String getAdvTracker() {
        return mAdvTracker;
    }

    public String getCode() {
        return mCode;
    }

    public void setAdvTracker(String advTracker) {
        this.mAdvTracker = advTracker;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

}
