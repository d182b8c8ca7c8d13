/*
 * Holds the response of the selrifen customer call as Gson maps it: two fair-use flags, an offer
 * label, and a reset date kept as a plain string. The getters and setters read and write the
 * public fields directly, and toString prints all four.
 */
package com.orange.monreseau.selrifen.model;

import com.google.gson.annotations.SerializedName;

public class SelriFenResponse {

    /**
     * Gson fills these fields from the JSON keys named in the annotations, not from the field
     * names. A key missing from the response leaves a boolean false and a string null.
     */
    @SerializedName("offerFairused")
    public boolean mOfferFairused;
    @SerializedName("isFairused")
    public boolean mIsFairused;
    @SerializedName("offerLabel")
    public String mOfferLabel;
    @SerializedName("resetDate")
    public String mResetDate;

    public String getOfferLabel() {
        return mOfferLabel;
    }

    public String getResetDate() {
        return mResetDate;
    }

    public boolean isFairused() {
        return mIsFairused;
    }

    public boolean isOfferFairused() {
        return mOfferFairused;
    }

    public void setFairused(boolean mIsFairused) {
        this.mIsFairused = mIsFairused;
    }

    public void setOfferFairused(boolean mOfferFairused) {
        this.mOfferFairused = mOfferFairused;
    }

    public void setOfferLabel(String mOfferLabel) {
        this.mOfferLabel = mOfferLabel;
    }

    public void setResetDate(String mResetDate) {
        this.mResetDate = mResetDate;
    }

    @Override
    public String toString() {
        return "SelriFenResponse{" +
                "mOfferFairused=" + mOfferFairused +
                ", mIsFairused=" + mIsFairused +
                ", mOfferLabel='" + mOfferLabel + '\'' +
                ", mResetDate='" + mResetDate + '\'' +
                '}';
    }
}
