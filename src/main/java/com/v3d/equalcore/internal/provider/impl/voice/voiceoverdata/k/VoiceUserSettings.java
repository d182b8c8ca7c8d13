/*
 * Carries the VoLTE user preference attached to a voice call event, which VoiceOverDataFilter
 * checks for DISABLED.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k;

import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums.VoLteUserPreference;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums.WifiCallingOptionUserPreference;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums.WifiCallingUserPreference;

public class VoiceUserSettings {

    /**
     * NOT_AVAILABLE when the system setting is missing or out of range.
     */
    public final VoLteUserPreference volteUserPreference;

    public VoiceUserSettings(final WifiCallingOptionUserPreference wifiCallingOptionUserPreference,
                             final WifiCallingUserPreference wifiCallingUserPreference,
                             final VoLteUserPreference volteUserPreference) {

        this.volteUserPreference = volteUserPreference;
    }

    public VoLteUserPreference getVolteUserPreference() {
        return volteUserPreference;
    }

}
