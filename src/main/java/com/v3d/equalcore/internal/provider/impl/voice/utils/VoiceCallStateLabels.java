package com.v3d.equalcore.internal.provider.impl.voice.utils;

import android.media.AudioManager;
import android.telephony.TelephonyManager;

/**
 * Log labels of the audio modes and telephony call states sampled during a call.
 */
public final class VoiceCallStateLabels {

    private VoiceCallStateLabels() {
    }

    public static String describeAudioMode(int mode) {
        switch (mode) {
            case AudioManager.MODE_NORMAL: return "AUDIO_MODE: NORMAL";
            case AudioManager.MODE_RINGTONE: return "AUDIO_MODE: RINGTONE";
            case AudioManager.MODE_IN_CALL: return "AUDIO_MODE: IN_CALL";
            case AudioManager.MODE_IN_COMMUNICATION: return "AUDIO_MODE: IN_COMMUNICATION";
            default: return "AUDIO_MODE: " + mode;
        }
    }

    public static String describeCallState(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: return "CALL_STATE: IDLE";
            case TelephonyManager.CALL_STATE_RINGING: return "CALL_STATE: RINGING";
            case TelephonyManager.CALL_STATE_OFFHOOK: return "CALL_STATE: OFFHOOK";
            default: return "CALL_STATE: " + state;
        }
    }
}
