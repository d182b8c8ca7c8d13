/*
 * Records the network changes seen during a call as events on an EQNetworkKpiPart. Each change of
 * voice-over-data type adds an event, using WIFI for VoWiFi and the bearer network type otherwise.
 * The last bearer is remembered so that stopCollecting can add a closing event at the current time
 * before the kpi part computes its time values.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;

public class HandOverTracker {

    public final EQNetworkKpiPart networkKpiPart;
    /**
     * This holds the bearer type even during VoWiFi, so the closing event uses the cellular bearer
     * rather than WIFI.
     */
    public EQNetworkType lastNetworkType = null;

    public HandOverTracker(ProviderService providerService, EQNetworkKpiPart networkKpiPart) {
        this.networkKpiPart = networkKpiPart;
    }

    /**
     * If no type change was ever reported, no closing event is added, but the time values are
     * still computed.
     */
    public void stopCollecting() {
        EQLog.v("V3D-EQ-VOICE-SLM", "stopCollectingHandOvers()");
        if (lastNetworkType != null) {
            addHandOverEvent(lastNetworkType, System.currentTimeMillis());
        }
        networkKpiPart.computeTimeValues();
    }

    private void addHandOverEvent(EQNetworkType currentNetworkType, long timestamp) {
        // The same type is passed as both network arguments.
        networkKpiPart.addEvent(currentNetworkType, currentNetworkType, timestamp);
    }

    public void onVoiceDataTypeChanged(VoiceOverDataType voiceOverDataType, EQNetworkType bearerNetworkType, long eventTimeStamp) {
        lastNetworkType = bearerNetworkType;
        if (voiceOverDataType == VoiceOverDataType.VOWIFI) {
            addHandOverEvent(EQNetworkType.WIFI, eventTimeStamp);
        } else {
            addHandOverEvent(bearerNetworkType, eventTimeStamp);
        }
    }
}
