/*
 * Receives scoring step events that EQOnClickStepListener.onStepProgress dispatches by status
 * code: 50 server selection started, 100 selected URL, 300 transfer progress, 350 transfer
 * finished.
 */
package com.v3d.equalcore.external.manager.onclick.steplisteners;

import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickScoringStepDetail;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;

import java.net.URL;

/**
 * Interface to implement in view to be notified of events on scoring step
 *
 */
public interface EQOnClickScoringStepListener {

    void onScoringTransferFinished();

    /**
     * The iteration argument receives the step progress value, and the bytes and time come from an
     * MScoreRawData.
     */
    void onScoringTransferProgress(EQOnClickScoringStepDetail step, int iteration, long transferred, long duration);

    void onScoringSelectedURL(EQNetworkDetailedGeneration technoSelected, EQOnClickScoringStepDetail step, URL url, int serverStatus);

    void onScoringServerSelectionStarted(EQOnClickScoringStepDetail step);
}
