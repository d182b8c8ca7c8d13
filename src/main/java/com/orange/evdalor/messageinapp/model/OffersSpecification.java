/*
 * Offer specification carried by a Response: its code, type, category, parent offer code and an
 * Argumentation holding the display content. toString prints all five, nesting the argumentation
 * and through it the value, target and params.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class OffersSpecification {

    @SerializedName("offerSpecificationCode")
    public String mOfferSpecificationCode;

    @SerializedName("offerSpecificationType")
    public String mOfferspecificationtype;

    @SerializedName("offerSpecificationCategory")
    public String mOfferspecificationcategory;

    @SerializedName("parentOfferSpecificationCode")
    public String mParentofferspecificationcode;

    /**
     * Key matching is case-sensitive, so this reads a capitalised "Argumentation" key, unlike the
     * camelCase keys above.
     */
    @SerializedName("Argumentation")
    public Argumentation mArgumentation;

    public Argumentation getArgumentation() {
        return mArgumentation;
    }

    public String getOfferSpecificationCategory() {
        return mOfferspecificationcategory;
    }

    public String getOfferSpecificationCode() {
        return mOfferSpecificationCode;
    }

    public String getOfferSpecificationType() {
        return mOfferspecificationtype;
    }

    /**
     * The getter and setter for the parent code keep the all-lowercase spelling, so callers must
     * use getParentofferspecificationcode as written.
     */
    public String getParentofferspecificationcode() {
        return mParentofferspecificationcode;
    }

    public void setArgumentation(Argumentation argumentation) {
        this.mArgumentation = argumentation;
    }

    public void setOfferSpecificationCategory(String offerspecificationcategory) {
        this.mOfferspecificationcategory = offerspecificationcategory;
    }

    public void setOfferSpecificationCode(String offerSpecificationCode) {
        this.mOfferSpecificationCode = offerSpecificationCode;
    }

    public void setOfferSpecificationType(String offerspecificationtype) {
        this.mOfferspecificationtype = offerspecificationtype;
    }

    public void setParentofferspecificationcode(String parentofferspecificationcode) {
        this.mParentofferspecificationcode = parentofferspecificationcode;
    }

    @Override
    public String toString() {
        return "OffersSpecification{" +
                "mOfferSpecificationCode='" + mOfferSpecificationCode + '\'' +
                ", mOfferspecificationtype='" + mOfferspecificationtype + '\'' +
                ", mOfferspecificationcategory='" + mOfferspecificationcategory + '\'' +
                ", mParentofferspecificationcode='" + mParentofferspecificationcode + '\'' +
                ", mArgumentation=" + mArgumentation +
                '}';
    }
}
