/*
 * Gson model pairing an argumentation name with its ArgumentationValue, read from
 * "argumentationName" and "argumentationValue"; it sits inside OffersSpecification under the
 * "Argumentation" key.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class Argumentation {

    @SerializedName("argumentationName")
    public String mArgumentationName;

    @SerializedName("argumentationValue")
    public ArgumentationValue mArgumentationValue;

    public String getArgumentationName() {
        return mArgumentationName;
    }

    public ArgumentationValue getArgumentationValue() {
        return mArgumentationValue;
    }

    public void setArgumentationName(String argumentationName) {
        this.mArgumentationName = argumentationName;
    }

    public void setArgumentationValue(ArgumentationValue argumentationValue) {
        this.mArgumentationValue = argumentationValue;
    }

    /**
     * Nests the value's own toString; a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "Argumentation{" +
                "mArgumentationName='" + mArgumentationName + '\'' +
                ", mArgumentationValue=" + mArgumentationValue +
                '}';
    }
}
