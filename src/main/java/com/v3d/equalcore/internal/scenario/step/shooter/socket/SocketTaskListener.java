/*
 * Callbacks from socket tasks, each identified by its task index.
 */
package com.v3d.equalcore.internal.scenario.step.shooter.socket;

public interface SocketTaskListener {

    void onStateChanged(int index);

    void onInformation(int index, ShooterSocketInformation information);
}
