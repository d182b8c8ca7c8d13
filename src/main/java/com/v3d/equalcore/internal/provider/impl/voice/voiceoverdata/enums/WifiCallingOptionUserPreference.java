package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums;

/**
 * Wi-Fi calling preference of the user, by the ordinal of the global setting
 * "wifi_call_preferred".
 */
public enum WifiCallingOptionUserPreference {
    DEFAULT, WIFI_PREFERRED, CELLULAR_PREFERRED, WIFI_ONLY, NOT_AVAILABLE
}
