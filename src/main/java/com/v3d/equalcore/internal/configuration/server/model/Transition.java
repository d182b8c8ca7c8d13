/*
 * Gson model of a transition: an id, a priority and the filters read from "filter". compareTo
 * orders transitions by descending priority, so sorting a list of them puts the highest priority
 * first.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Transition implements Comparable<Transition> {

    @Expose
    @SerializedName("id")
    public int mId;
    @Expose
    @SerializedName("priority")
    public int mPriority;
    @Expose
    @SerializedName("filter")
    public ArrayList<TransitionFilter> mTransitionFilters = new ArrayList<>();

    public int getId() {
        return mId;
    }

    public int getPriority() {
        return mPriority;
    }

    public ArrayList<TransitionFilter> getTransitionFilters() {
        return mTransitionFilters;
    }

    public void setId(int pId) {
        this.mId = pId;
    }

    public void setPriority(int pPriority) {
        this.mPriority = pPriority;
    }

    public void setTransitionFilters(ArrayList<TransitionFilter> pTransitionFilters) {
        this.mTransitionFilters = pTransitionFilters;
    }

    // Higher priority sorts first
    @Override
    public int compareTo(Transition pTransition) {
        // The argument's priority comes first, which reverses natural order. With this at 5 and
        // the other at 2, Integer.compare(2, 5) returns -1, so 5 sorts before 2. Equal priorities
        // return 0. Integer.compare also avoids the overflow that subtracting priorities could
        // cause.
        return Integer.compare(pTransition.getPriority(), mPriority);
    }
}
