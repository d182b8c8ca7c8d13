package com.v3d.equalcore.external.manager.onclick.steplisteners;

/** Progress of a pause step. */
public interface EQOnClickPauseStepListener {

    void onPauseProgress(int progress);
}
