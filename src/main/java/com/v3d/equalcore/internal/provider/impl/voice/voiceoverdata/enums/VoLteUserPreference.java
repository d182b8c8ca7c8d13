package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums;

/**
 * VoLTE switch of the user, by the ordinal of the system setting "voicecall_type".
 */
public enum VoLteUserPreference {
    ENABLED, DISABLED, NOT_AVAILABLE
}
