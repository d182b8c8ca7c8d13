package com.v3d.equalcore.internal.scenario.step.voice.excluded;

/**
 * How a device-specific call end code must be read: a normal end, an error, or an unknown outcome.
 */
public enum EQVoiceErrorCodeStatus {
    CODE_NORMAL,
    CODE_ERROR,
    CODE_UNKNOWN
}
