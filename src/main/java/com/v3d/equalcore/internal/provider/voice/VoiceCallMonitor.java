/*
 * Contract shared by voice call monitors: stop them or query whether they are active.
 */
package com.v3d.equalcore.internal.provider.voice;

public interface VoiceCallMonitor {
    void stop();
    boolean isActive();
}
