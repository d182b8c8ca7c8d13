/*
 * An immutable record of one voice call observation: when it was taken, an optional KPI event,
 * Wi-Fi KPI data, the voice-over-data type and user settings. ExtraCollectTask builds these
 * records and VoiceOverDataFilter reads them. All fields are set once in the constructor.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k;

import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataType;

public class VoiceCallEventWrapper {

    /**
     * Null for events built by ExtraCollectTask.
     */
    public final EQKpiEventInterface kpiEventInterface;
    /**
     * May be null, and hasSsidChange skips events where it is.
     */
    public final EQWiFiKpiPart wifiKpiPart;
    public final VoiceOverDataType voiceOverDataType;
    public final long timestamp;
    public final VoiceUserSettings userSettings;

    /**
     * The argument order is timestamp, KPI event, Wi-Fi part, type, settings.
     */
    public VoiceCallEventWrapper(long timeStamp, EQKpiEventInterface kpiEventInterface, EQWiFiKpiPart wiFiKpiPart, VoiceOverDataType voiceType, final VoiceUserSettings userParameters) {

        timestamp = timeStamp;
        this.kpiEventInterface = kpiEventInterface;
        wifiKpiPart = wiFiKpiPart;
        voiceOverDataType = voiceType;
        userSettings = userParameters;
    }


    public EQKpiEventInterface getKpiEventInterface() {

        return kpiEventInterface;
    }

    /**
     * Get the event timestamp
     *
     * @return timestamp in milliseconds
     */
    public long getTimestamp() {

        return timestamp;
    }

    public VoiceOverDataType getVoiceOverDataType() {

        return voiceOverDataType;
    }

    public VoiceUserSettings getUserSettings() {

        return userSettings;
    }

    public EQWiFiKpiPart getWifiKpiPart() { return wifiKpiPart; }

    @Override
    public String toString() {
        // Any null fields print as "null".
        return "VoiceCallEventWrapper{" +
                "mTimestamp=" + timestamp +
                ", mVoiceOverDataType=" + voiceOverDataType +
                ", " +
                "mKpiEventInterface=" + kpiEventInterface +
                ", mWiFiKpiPart=" + wifiKpiPart +
                ", mVoiceUserSettings=" + userSettings +
                '}';
    }
}
