/*
 * Receives the tick that PauseHandler delivers when its message arrives.
 */
package com.v3d.equalcore.internal.scenario.pause;

public interface PauseListener {

    void onTick();
}
