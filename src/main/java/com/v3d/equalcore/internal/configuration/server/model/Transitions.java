/*
 * Gson model wrapping the "transition" array, which defaults to an empty ArrayList.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Transitions {
    @Expose
    @SerializedName("transition")
    public ArrayList<Transition> mTransition = new ArrayList<>();

    public ArrayList<Transition> getTransitionsList() {
        return mTransition;
    }

    /**
     * Declaring the list constructor removes Java's implicit no-arg one, so this explicit
     * constructor keeps a no-arg path that runs the empty-list initializer.
     */
    public Transitions() {
    }

    /**
     * The given list is stored as-is, so a null argument leaves getTransitionsList returning null.
     */
    public Transitions(ArrayList<Transition> pTransitionList) {
        this.mTransition = pTransitionList;
    }
}
