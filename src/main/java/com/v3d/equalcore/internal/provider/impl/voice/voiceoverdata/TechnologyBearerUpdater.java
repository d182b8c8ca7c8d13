/*
 * When the call saw at least two voice events, fills the start and end technology bearers of a
 * voice KPI from its start and end radio info. A side whose boundary event (the first event for
 * the start, the last for the end) was VoWiFi is left unchanged. With zero or one event, nothing
 * is changed. The same kpi object is returned after being changed in place.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import java.util.ArrayList;

public class TechnologyBearerUpdater {
    public EQVoiceKpi updateTechnologyBearers(EQVoiceKpi kpi, ArrayList<VoiceCallEventWrapper> events) {
        if (!events.isEmpty()) {
            int eventsListSize = events.size();
            if (eventsListSize > 1) {
                VoiceCallEventWrapper startEvent = events.get(0);
                VoiceCallEventWrapper endEvent = events.get(eventsListSize - 1);
                if (!startEvent.getVoiceOverDataType().equals(VoiceOverDataType.VOWIFI)) {
                    kpi.getTechnologyStart().setTechnologyBearer(NetworkEnumMapper.NetworkGenerationMapper.networkGenerationToNetworkType(kpi.getRadioInfoStart().getNetworkTechnology()));
                }
                if (!endEvent.getVoiceOverDataType().equals(VoiceOverDataType.VOWIFI)) {
                    kpi.getTechnologyEnd().setTechnologyBearer(NetworkEnumMapper.NetworkGenerationMapper.networkGenerationToNetworkType(kpi.getRadioInfoEnd().getNetworkTechnology()));
                }
            }
        }
        return kpi;
    }
}
