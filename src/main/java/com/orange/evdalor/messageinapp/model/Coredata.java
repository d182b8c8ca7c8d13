/*
 * Gson model with two strings read from "main" and "secondary", carried by each Contract under the
 * "coredata" key; both stay null if missing.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class Coredata {

    @SerializedName("main")
    public String mMain;

    @SerializedName("secondary")
    public String mSecondary;

    public String getMain() {
        return mMain;
    }

    public String getSecondary() {
        return mSecondary;
    }

    public void setMain(String main) {
        this.mMain = main;
    }

    public void setSecondary(String secondary) {
        this.mSecondary = secondary;
    }
}
