package com.v3d.equalcore.external.manager.result.enums;

/** Hands-free use relative to a voice call. */
public enum HandsFreeVoiceStatus {
    WITHOUT_VOICE_CALL, DURING_VOICE_CALL
}
