package com.v3d.equalcore.external.manager.onclick.steplisteners;

/** Progress of a coverage step. */
public interface EQOnClickCoverageStepListener {

    void onLocationServiceReady();
}
