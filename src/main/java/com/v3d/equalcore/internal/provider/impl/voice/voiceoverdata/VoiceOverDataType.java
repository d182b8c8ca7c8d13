package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

/**
 * Bearer of a voice call: circuit switched, VoLTE or Wi-Fi calling.
 */
public enum VoiceOverDataType {
    CIRCUIT_CALL, VOLTE, VOWIFI
}
