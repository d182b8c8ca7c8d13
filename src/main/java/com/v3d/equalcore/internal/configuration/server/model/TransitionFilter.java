/*
 * Gson model of one transition filter. It holds a type string, the values read from the "value"
 * key, an operator and a reverse flag. The type defaults to empty and the values to an empty
 * LinkedList, while the operator stays null when absent.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class TransitionFilter {
    @Expose
    @SerializedName("type")
    public String mType = "";
    @Expose
    @SerializedName("value")
    public LinkedList<String> mValues = new LinkedList<>();
    @Expose
    @SerializedName("operator")
    public String mOperator;
    /**
     * Its JSON key is camel-case "reverseFilter", unlike the lowercase keys used elsewhere; it is
     * false when absent.
     */
    @Expose
    @SerializedName("reverseFilter")
    public boolean mReverseFilter = false;

    public String getOperator() {
        return mOperator;
    }

    public String getType() {
        return mType;
    }

    public LinkedList<String> getValues() {
        return mValues;
    }

    public boolean isReverseFilter() {
        return mReverseFilter;
    }

    public void setOperator(String pOperator) {
        this.mOperator = pOperator;
    }

    public void setReverseFilter(boolean pReverseFilter) {
        this.mReverseFilter = pReverseFilter;
    }

    public void setType(String pType) {
        this.mType = pType;
    }

    /**
     * Replaces the whole list returned by getValues with the caller's list itself, not a copy.
     */
    public void setValue(LinkedList<String> pValues) {
        this.mValues = pValues;
    }
}
