/*
 * Reads three voice call preferences from Android system settings through a ContentResolver. Each
 * stored integer is turned into the enum constant at that ordinal index. A missing setting or an
 * out-of-range value yields NOT_AVAILABLE. The two Wi-Fi calling readers take the API level as a
 * parameter, and their getters pass the running Build.VERSION.SDK_INT.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums.VoLteUserPreference;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums.WifiCallingOptionUserPreference;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums.WifiCallingUserPreference;

public class VoiceSettingsReader {
    /**
     * This resolver is used for every settings lookup.
     */
    public final ContentResolver resolver;

    public VoiceSettingsReader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public WifiCallingUserPreference getWifiCallingUserPreference() {
        return readWifiCallingUserPreference(Build.VERSION.SDK_INT);
    }

    public WifiCallingUserPreference readWifiCallingUserPreference(int apiLevel) {
        int wifiCallUserPref;
        // From API 17 the value comes from Settings.Global. Below that level index 2 is used
        // without any lookup.
        if (apiLevel >= 17) {
            try {
                wifiCallUserPref = Settings.Global.getInt(resolver, "wifi_call_enable");
            } catch (Settings.SettingNotFoundException e) {
                return WifiCallingUserPreference.NOT_AVAILABLE;
            }
        } else {
            // Settings.Global is not available before API 17: use a default index
            wifiCallUserPref = 2;
        }

        try {
            // The integer is used as an ordinal, so 1 maps to the second declared constant. A
            // value that is negative or not below the number of constants lands in the catch.
            // Reordering the enum changes this mapping.
            return WifiCallingUserPreference.values()[wifiCallUserPref];
        } catch (ArrayIndexOutOfBoundsException e) {
            return WifiCallingUserPreference.NOT_AVAILABLE;
        }
    }

    public WifiCallingOptionUserPreference getWifiCallingOptionUserPreference() {
        return readWifiCallingOptionUserPreference(Build.VERSION.SDK_INT);
    }

    public WifiCallingOptionUserPreference readWifiCallingOptionUserPreference(int apiLevel) {
        int wifiCallOptionsPref;
        // This follows the same path as the Wi-Fi calling reader, but the pre-17 fallback index is
        // 0.
        if (apiLevel >= 17) {
            try {
                wifiCallOptionsPref = Settings.Global.getInt(resolver, "wifi_call_preferred");
            } catch (Settings.SettingNotFoundException e) {
                return WifiCallingOptionUserPreference.NOT_AVAILABLE;
            }
        } else {
            // Settings.Global is not available before API 17: use a default index
            wifiCallOptionsPref = 0;
        }

        try {
            return WifiCallingOptionUserPreference.values()[wifiCallOptionsPref];
        } catch (ArrayIndexOutOfBoundsException e) {
            return WifiCallingOptionUserPreference.NOT_AVAILABLE;
        }
    }

    public VoLteUserPreference getVoLteUserPreference() {
        int userPreference;
        try {
            // Unlike the Wi-Fi calling readers, there is no API level check here, and the value is
            // read from Settings.System.
            userPreference = Settings.System.getInt(resolver, "voicecall_type");
        } catch (Settings.SettingNotFoundException e) {
            return VoLteUserPreference.NOT_AVAILABLE;
        }
        try {
            // The value maps by ordinal in the same way, with out-of-range values giving
            // NOT_AVAILABLE.
            return VoLteUserPreference.values()[userPreference];
        } catch (ArrayIndexOutOfBoundsException e) {
            return VoLteUserPreference.NOT_AVAILABLE;
        }
    }
}
