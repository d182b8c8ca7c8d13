/*
 * Receives shooter step events from EQOnClickStepListener.onStepProgress, which uses the same
 * status codes as for scoring: 50, 100, 300 and 350.
 */
package com.v3d.equalcore.external.manager.onclick.steplisteners;

import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickShooterStepDetail;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;

import java.net.URL;

/**
 * Interface to implement in view to be notified of events on shooter step
 *
 */
public interface EQOnClickShooterStepListener {

    void onShooterTransferFinished();

    /**
     * Unlike scoring, no step detail is passed here, and iteration carries the step progress
     * value.
     */
    void onShooterTransferProgress(int iteration, long bytesReceived, long duration);

    void onShooterSelectedURL(EQNetworkDetailedGeneration shooterTechno, EQOnClickShooterStepDetail step, URL url, int serverStatus);

    void onShooterServerSelectionStarted(EQOnClickShooterStepDetail step);
}
