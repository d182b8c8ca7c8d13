/*
 * Reports the current iteration, the current step and that step's index.
 */
package com.v3d.equalcore.external.manager.onclick.stepdetails;

public interface EQOnClickInfoStep {
    int getCurrentIteration();

    EQOnClickStepDetail getCurrentStep();

    int getCurrentStepIndex();
}
