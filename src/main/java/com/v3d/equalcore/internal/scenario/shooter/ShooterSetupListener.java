/*
 * Receives socket task summaries through onResult and a completion signal through onComplete.
 */
package com.v3d.equalcore.internal.scenario.shooter;

import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskSummary;

public interface ShooterSetupListener {

    void onResult(SocketTaskSummary summary);

    void onComplete();
}
