/*
 * Wrapper inside each Contract holding one OffersSpecification read from the capitalised
 * "OffersSpecification" key; Gson key matching is case-sensitive, so a lowercase key would leave
 * it null.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("OffersSpecification")
    public OffersSpecification mOffersSpecification;

    public OffersSpecification getOffersSpecification() {
        return mOffersSpecification;
    }

    public void setOffersSpecification(OffersSpecification offersSpecification) {
        this.mOffersSpecification = offersSpecification;
    }

    @Override
    public String toString() {
        return "Response{" +
                "mOffersSpecification=" + mOffersSpecification +
                '}';
    }
}
