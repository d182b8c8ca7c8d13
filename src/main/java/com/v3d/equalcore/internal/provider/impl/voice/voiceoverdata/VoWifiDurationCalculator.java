/*
 * Adds up how long a call spent on VoWiFi from its ordered event timestamps.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;

import java.util.ArrayList;

/**
 * Class used to compute VoWifi duration by analysing voice call events that have occurred during the call session
 */
public class VoWifiDurationCalculator {
    /**
     * Each gap counts when the event before it was VoWIFI. For example, VOWIFI at 1000, VOLTE at
     * 4000 and VOWIFI at 6000 gives 3000, because the final VoWiFi stretch has no later event to
     * close it. A preceding timestamp of 0 is not counted. The long gap is narrowed to int by the
     * compound assignment.
     */
    public int computeVoWifiDuration(ArrayList<VoiceCallEventWrapper> events) {
        int vowifiDuration = 0;
        VoiceOverDataType lastVoiceDataType = null;
        long lastTimeStamp = 0;
        for (VoiceCallEventWrapper voiceCallEvent : events) {
            if (lastVoiceDataType != null && lastVoiceDataType == VoiceOverDataType.VOWIFI && lastTimeStamp != 0) {
                vowifiDuration += (voiceCallEvent.getTimestamp() - lastTimeStamp);
            }
            lastVoiceDataType = voiceCallEvent.getVoiceOverDataType();
            lastTimeStamp = voiceCallEvent.getTimestamp();
        }
        return vowifiDuration;
    }
}
