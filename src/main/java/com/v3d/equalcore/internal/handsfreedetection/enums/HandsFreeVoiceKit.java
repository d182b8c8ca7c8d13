package com.v3d.equalcore.internal.handsfreedetection.enums;

/**
 * Whether a hands-free kit was in use during a voice call.
 */
public enum HandsFreeVoiceKit {
    UNKNOWN,
    NO_KIT,
    KIT_DETECTED
}
