package com.v3d.equalcore.internal.probes;

import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

/**
 * The eleven executors are static and built once at class load, so every ProbeRegistry instance
 * hands out the same shared executors.
 */
public class ProbeRegistry {

    /**
     * The fields are public, so code can reach them without an instance. The getters below only
     * return these same objects.
     */
    public final static TaskExecutor probeOne   = new TaskExecutor();
    public final static TaskExecutor probeTwo   = new TaskExecutor();
    public final static TaskExecutor probeThree = new TaskExecutor();
    public final static TaskExecutor probeFour  = new TaskExecutor();
    public final static TaskExecutor probeFive  = new TaskExecutor();
    public final static TaskExecutor probeSix   = new TaskExecutor();
    public final static TaskExecutor probeSeven = new TaskExecutor();
    public final static TaskExecutor probeEight = new TaskExecutor();
    public final static TaskExecutor probeNine  = new TaskExecutor();
    public final static TaskExecutor probeTen   = new TaskExecutor();
    public final static TaskExecutor probeEleven = new TaskExecutor();


    public TaskExecutor getProbeFive() {
        return probeFive;
    }
    public TaskExecutor getProbeFour() {
        return probeFour;
    }
    public TaskExecutor getProbeThree() {
        return probeThree;
    }
    public TaskExecutor getProbeTwo() {
        return probeTwo;
    }
    public TaskExecutor getProbeEleven() {
        return probeEleven;
    }
    public TaskExecutor getProbeSix() {
        return probeSix;
    }
    public TaskExecutor getProbeOne() {
        return probeOne;
    }
    public TaskExecutor getProbeSeven() {
        return probeSeven;
    }
    public TaskExecutor getProbeEight() {
        return probeEight;
    }
    public TaskExecutor getProbeTen() {
        return probeTen;
    }
    public TaskExecutor getProbeNine() {
        return probeNine;
    }



}
