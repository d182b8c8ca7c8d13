/*
 * Bundles an index, an iteration number and a step detail for one step of a script, and exposes
 * them through the EQOnClickInfoStep getters; the fields are public and mutable, so each getter
 * returns whatever value was last assigned.
 */
package com.v3d.equalcore.onclick.script;

import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickInfoStep;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;

/**
 * Information on the current step of a script
 */
public class ScriptStepInfo implements EQOnClickInfoStep {

    /**
     * Local step index
     */
    public int stepIndex;
    
    /**
     * The current iteration
     */
    public int iteration;
    
    
    /**
     * Local step
     */
    public EQOnClickStepDetail step;
    
    public ScriptStepInfo(int stepId, int iteration, EQOnClickStepDetail step) {
        // The stepId argument is stored as stepIndex, which getCurrentStepIndex returns unchanged.
        this.stepIndex = stepId;
        this.iteration = iteration;
        this.step = step;
    }

    @Override
    public int getCurrentIteration() {
        return iteration;
    }

    @Override
    public EQOnClickStepDetail getCurrentStep() {
        return step;
    }

    @Override
    public int getCurrentStepIndex() {
        return stepIndex;
    }
}
