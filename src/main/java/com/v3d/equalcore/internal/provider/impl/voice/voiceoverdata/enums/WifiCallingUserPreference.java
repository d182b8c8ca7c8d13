package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums;

/**
 * Wi-Fi calling switch of the user, by the ordinal of the global setting "wifi_call_enable".
 */
public enum WifiCallingUserPreference {
    DISABLED, ENABLED, NOT_AVAILABLE
}
