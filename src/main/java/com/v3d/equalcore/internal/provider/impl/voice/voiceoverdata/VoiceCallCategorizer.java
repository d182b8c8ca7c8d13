/*
 * Picks a call category number from the voice-over-data types recorded during a call. If the
 * resolver reports neither VoLTE capability nor Wi-Fi calling, the answer is 1 without looking at
 * the events. Otherwise, the presence of VoWiFi, VoLTE and counted circuit events decides the
 * result, in priority order. IMS detection is the fallback.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;

import java.util.ArrayList;

/**
 * This class is used to categorize EQ Voice call by analysing voice call events that we got during the call session
 */
public class VoiceCallCategorizer {

    public final VoiceOverDataResolver resolver;

    public VoiceCallCategorizer(VoiceOverDataResolver resolver) {
        this.resolver = resolver;
    }

    public int resolveCallCategory(long startTimestamp, long endTimestamp, EQDirection direction,
                                 ArrayList<VoiceCallEventWrapper> events) {

        boolean volteAvailable = resolver.isVoLTECapable() || resolver.isWifiCallingAvailable();
        if (!volteAvailable) {
            EQLog.d("V3D-EQ-VOICE-SLM", "voLTE API not available");
            return 1;
        } else {
            EQLog.v("V3D-EQ-VOICE-SLM", "VoLTE Events : " + events);
            boolean hasVowifiEvent = false;
            boolean hasCallEvent = false;
            boolean hasVolteEvent = false;
            for (VoiceCallEventWrapper voiceCallEvent : events) {
                switch (voiceCallEvent.getVoiceOverDataType()) {
                    case CIRCUIT_CALL:
                        // A circuit event counts if the call is incoming, if the event happened
                        // after the start, or if start and end are equal. An outgoing call's
                        // circuit events at or before its start are ignored.
                        if ((direction == EQDirection.INCOMING) ||
                                (voiceCallEvent.getTimestamp() > startTimestamp || startTimestamp == endTimestamp)) {
                            hasCallEvent = true;
                        }
                        break;
                    case VOLTE:
                        hasVolteEvent = true;
                        break;
                    case VOWIFI:
                        hasVowifiEvent = true;
                        break;
                }
            }

            int result;
            // The checks run in order: VoWiFi beats VoLTE, which beats IMS detection. For example,
            // VOLTE events plus one counted CIRCUIT_CALL event give 4.
            if (hasVowifiEvent && !hasVolteEvent && !hasCallEvent) {
                // if there are only vowifi events, the call has started and ended in VoWIFi
                result = 5;
            } else if (hasVowifiEvent) {
                // otherwise, at least one vowifi event mixed with other events
                result = 6;
            } else if (hasVolteEvent && !hasCallEvent) {
                result = 3;
            } else if (hasVolteEvent) {
                result = 4;
            } else if (resolver.isCurrentCallImsDetected2()) {
                result = 2;
            } else {
                result = 1;
            }
            return result;
        }
    }
}
