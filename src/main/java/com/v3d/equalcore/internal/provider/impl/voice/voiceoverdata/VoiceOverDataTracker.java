/*
 * Collects a time-ordered list of voice call events for one call session. Each event carries its
 * resolved voice-over-data type, the Wi-Fi KPI part and a snapshot of the user's Wi-Fi calling and
 * VoLTE preferences. The type is resolved from the IMS state alone when the call is idle, and from
 * the network otherwise. The list is only appended to, and other classes read it through getEvents
 * to measure duration, categorize the call and set bearers.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStateChanged;
import com.v3d.equalcore.internal.provider.impl.voice.utils.VoiceCallState;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceUserSettings;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.util.ArrayList;

public class VoiceOverDataTracker {

    /**
     * Grows with every add call and is never cleared here.
     */
    public final ArrayList<VoiceCallEventWrapper> events;
    public final VoiceOverDataResolver resolver;
    public final VoiceSettingsReader wfcPreferences;

    public VoiceOverDataTracker(VoiceOverDataResolver resolver, VoiceSettingsReader wfcPreferences) {
        this.resolver = resolver;
        this.events = new ArrayList<>();
        this.wfcPreferences = wfcPreferences;
    }

    public void addCallStateEvent(long date, EQKpiEventInterface eventInterface, EQWiFiKpiPart wiFiKpiPart, VoiceCallState callState, EQNetworkType bearerNetworkType) {
        VoiceOverDataType voiceType = resolveVoiceOverDataType(callState, bearerNetworkType);
        addEvent(date, eventInterface, wiFiKpiPart, voiceType);
    }

    public VoiceOverDataType resolveVoiceOverDataType(VoiceCallState callState, EQNetworkType bearerNetworkType) {
        EQLog.e("V3D-EQ-VOICE-SLM", "getVoiceOverDataType with bearer network type = " + bearerNetworkType);
        if (callState == VoiceCallState.IDLE) {
            return resolver.resolveFromImsState();
        } else {
            return resolver.resolveFromNetwork(bearerNetworkType);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect later reads.
     */
    public ArrayList<VoiceCallEventWrapper> getEvents() {
        return events;
    }

    public void addCallStateEventWithoutKpi(long date, EQWiFiKpiPart wiFiKpiPart, VoiceCallState callState, EQNetworkType bearerNetworkType) {
        VoiceOverDataType voiceType = resolveVoiceOverDataType(callState, bearerNetworkType);
        addEvent(date, null, wiFiKpiPart, voiceType);
    }

    /**
     * Returns the subscription of the first EQVoiceCallStateChanged event whose state is 2, or an
     * empty value if there is none.
     */
    public OptionalValue<Integer> getActiveSubscriptionId() {
        for (VoiceCallEventWrapper event : events) {
            EQKpiEventInterface eventData = event.getKpiEventInterface();
            if (eventData instanceof EQVoiceCallStateChanged) {
                EQVoiceCallStateChanged callState = (EQVoiceCallStateChanged) eventData;
                if (callState.getState() == 2) {
                    return new OptionalValue<>(callState.getSimIdentifier().getSubscriptionId());
                }
            }
        }
        return new OptionalValue<>();
    }

    public void addEvent(long timestamp, EQKpiEventInterface event, EQWiFiKpiPart wiFiKpiPart, VoiceOverDataType voiceOverDataType) {
        // The preferences are read at each add, so every event keeps the settings in force at that
        // moment.
        VoiceUserSettings userSettings = new VoiceUserSettings(
                wfcPreferences.getWifiCallingOptionUserPreference(),
                wfcPreferences.getWifiCallingUserPreference(),
                wfcPreferences.getVoLteUserPreference()
        );
        events.add(new VoiceCallEventWrapper(timestamp, event, wiFiKpiPart, voiceOverDataType, userSettings));

        EQLog.v("V3D-EQ-VOICE-SLM", "Add event, voice type : " + voiceOverDataType + ", wfc user enabled: " + wfcPreferences.getWifiCallingUserPreference() + ", wfc prefs : " + wfcPreferences.getWifiCallingOptionUserPreference() + ", volte user pref : " + wfcPreferences.getVoLteUserPreference() + ",  wifi status : " + (wiFiKpiPart != null ? wiFiKpiPart.getStatus() : "null"));
    }
}
