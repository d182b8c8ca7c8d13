/*
 * Gson model for one chained-test scenario. Location, scheduling, iteration count, label, mode,
 * adaptive and random timers, a cancel-handling value and steps are read from JSON. The trigger
 * and filter lists are transient and change only through their setters or the returned lists. Only
 * scheduling, triggers and filters start non-null; every other object field stays null unless the
 * JSON or a setter supplies it.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.steps.TestFilter;
import com.v3d.equalcore.internal.configuration.server.model.steps.TestTrigger;

import java.util.ArrayList;
import java.util.List;

public class SsmChainedtestScenario {
    @Expose
    @SerializedName("gps")
    public Gps gps;

    /**
     * Initialized so that getScheduling returns a disabled Scheduling with no periods when the
     * JSON omits "scheduling".
     */
    @Expose
    @SerializedName("scheduling")
    public Scheduling scheduling= new Scheduling();

    @Expose
    @SerializedName("iteration")
    public int iteration;

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("mode")
    public int mode;

    @Expose
    @SerializedName("adaptivetimer")
    public AdaptiveTimer mAdaptiveTimer;

    @Expose
    @SerializedName("randomtimer")
    public RandomTimer mRandomTimer;

    /**
     * Holds the raw integer from "ignorecancel"; getIgnoreCancelMode turns it into a boolean.
     */
    @Expose
    @SerializedName("ignorecancel")
    public int mIgnoreCancelMode;

    @Expose
    @SerializedName("steps")
    public Steps steps;

    /**
     * Transient, so Gson neither reads nor writes triggers, and the list stays empty after
     * parsing. The filter list below behaves the same way.
     */
    public transient List<TestTrigger> mTriggers = new ArrayList<>();

    public transient List<TestFilter> mFilters = new ArrayList<>();

    public AdaptiveTimer getAdaptiveTimer() {
        return mAdaptiveTimer;
    }

    public List<TestFilter> getFilters() {
        return mFilters;
    }

    public Gps getGps() {
        return gps;
    }

    /**
     * Any positive value reads as true: 1 gives true, while 0 or -1 gives false.
     */
    public boolean getIgnoreCancelMode() {
        return mIgnoreCancelMode > 0;
    }

    public int getIteration() {
        return iteration;
    }

    public String getLabel() {
        return label;
    }

    public int getMode() {
        return mode;
    }

    public RandomTimer getRandomTimer() {
        return mRandomTimer;
    }

    public Scheduling getScheduling() {
        return scheduling;
    }

    public Steps getSteps() {
        return steps;
    }

    public List<TestTrigger> getTriggers() {
        return mTriggers;
    }

    public void setAdaptiveTimer(AdaptiveTimer pAdaptiveTimer) {
        this.mAdaptiveTimer = pAdaptiveTimer;
    }

    public void setFilters(List<TestFilter> pFilters) {
        this.mFilters = pFilters;
    }

    public void setGps(Gps pGps) {
        this.gps = pGps;
    }

    public void setIteration(int pIteration) {
        this.iteration = pIteration;
    }

    public void setMode(int pMode) {
        this.mode = pMode;
    }

    public void setRandomTimer(RandomTimer pRandomTimer) {
        this.mRandomTimer = pRandomTimer;
    }

    public void setSteps(Steps pSteps) {
        this.steps = pSteps;
    }

    public void setTriggers(List<TestTrigger> pTriggers) {
        this.mTriggers = pTriggers;
    }
}
