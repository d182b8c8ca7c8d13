package com.v3d.equalcore.internal.provider.impl.voice.utils;

/**
 * State of a call as read from the telephony broadcasts or the radio log.
 */
public enum VoiceCallState {
    UNKNOWN, IDLE, DIAL, ALERT, INCOME, OFFHOOK, ACTIVE, HOLD, TIMEOUT_IDLE
}
