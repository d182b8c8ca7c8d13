/*
 * One entry of the message list: a Response holding the offer specification, an LSMR block with
 * actions and priority, and a Coredata block, each read from its own JSON key; each stays null
 * when its key is absent.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class Contract {

    @SerializedName("response")
    public Response mResponse;

    @SerializedName("LSMR")
    public LSMR mLSMR;

    @SerializedName("coredata")
    public Coredata mCoredata;

    public Coredata getCoredata() {
        return mCoredata;
    }

    public LSMR getLSMR() {
        return mLSMR;
    }

    public Response getResponse() {
        return mResponse;
    }

    public void setCoredata(Coredata coredata) {
        this.mCoredata = coredata;
    }

    public void setLSMR(LSMR LSMR) {
        this.mLSMR = LSMR;
    }

    public void setResponse(Response response) {
        this.mResponse = response;
    }

    @Override
    public String toString() {
        return "Contract{" +
                "mResponse=" + mResponse +
                ", mLSMR=" + mLSMR +
                ", mCoredata=" + mCoredata +
                '}';
    }
}
