/*
 * Answers yes/no questions about a list of voice call events. Each method scans the list in order
 * and returns true at the first match, or false when none is found, including for an empty list.
 * The methods share no state, so they can be called in any order on the same list.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.enums.VoLteUserPreference;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;

import java.util.ArrayList;

public class VoiceOverDataFilter {
    public boolean hasVoLte(ArrayList<VoiceCallEventWrapper> eventList) {
        for (VoiceCallEventWrapper event: eventList) {
            // Each event must carry a non-null type, because equals is called on it.
            if (event.getVoiceOverDataType().equals(VoiceOverDataType.VOLTE)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVoLteDisabled(ArrayList<VoiceCallEventWrapper> eventList) {
        for (VoiceCallEventWrapper event: eventList) {
            // A null settings object on any event throws here. Enum constants are compared by
            // identity.
            if (event.getUserSettings().getVolteUserPreference() == VoLteUserPreference.DISABLED) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVoWifi(ArrayList<VoiceCallEventWrapper> eventList) {
        for (VoiceCallEventWrapper event: eventList) {
            if (event.getVoiceOverDataType().equals(VoiceOverDataType.VOWIFI)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasWifiThenCircuitCall(ArrayList<VoiceCallEventWrapper> eventList) {
        // Holds the type of the previous event. The result is true only when a VOWIFI event is
        // directly followed by a CIRCUIT_CALL event. For example, VOLTE, VOWIFI, CIRCUIT_CALL
        // gives true, while VOWIFI, VOLTE, CIRCUIT_CALL gives false.
        VoiceOverDataType lastType = null;

        for (VoiceCallEventWrapper event: eventList) {
            if (lastType == null) {
                lastType = event.getVoiceOverDataType();
            } else {
                if (lastType.equals(VoiceOverDataType.VOWIFI)) {
                    if (event.getVoiceOverDataType().equals(VoiceOverDataType.CIRCUIT_CALL)) {
                        return true;
                    }
                }

                lastType = event.getVoiceOverDataType();
            }
        }
        return false;
    }

    public boolean hasSsidChange(ArrayList<VoiceCallEventWrapper> eventList) {
        // The first SSID seen becomes the reference and is never replaced, so every later event is
        // compared with it. For example, A, A, B returns true at B.
        String lastSsid = null;

        for (VoiceCallEventWrapper event: eventList) {
            EQWiFiKpiPart wiFiKpiPart = event.getWifiKpiPart();
            if (wiFiKpiPart == null) {
                // Events without Wi-Fi data are skipped and do not break the sequence.
                continue;
            }

            if (lastSsid == null) {
                lastSsid = wiFiKpiPart.getSsid();
                continue;
            }

            // Only events whose getProtoSsid is non-null are compared.
            if (wiFiKpiPart.getProtoSsid() != null) {
                if (!lastSsid.equals(wiFiKpiPart.getSsid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
