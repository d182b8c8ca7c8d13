package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.full.EQHandsFreeData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import java.util.List;
import java.util.Map;

/** Instant hands-free data (part of manager 1100). */
public interface EQHandsFreeManager {
    List<EQHandsFreeData> listHandsFreeData(Long startTimestamp, Long endTimestamp);

    Map getDurationByNetstate(Long startTimestamp, Long endTimestamp);

    Map getDurationByAggregateBearer(Long startTimestamp, Long endTimestamp);

    Map getDurationByWifiStatus(Long startTimestamp, Long endTimestamp);

    Map getDurationByHandsFreeType(Long startTimestamp, Long endTimestamp);

    Map getDurationByVoiceCallStatus(Long startTimestamp, Long endTimestamp);

    Map getDurationByUserLocation(Long startTimestamp, Long endTimestamp);

    Map getDurationByProximityType(Long startTimestamp, Long endTimestamp);

    Map<Integer, Long> getDurationBySimSlotIdentifier(Long startTimestamp, Long endTimestamp);

    Map<EQNetworkStatus, Long> getDurationByNetstate(Long startTimestamp, Long endTimestamp, int simSlotId);

    Map<EQNetworkGeneration, Long> getDurationByAggregateBearer(Long startTimestamp, Long endTimestamp, int simSlotId);

    Map<EQWiFiStatus, Long> getDurationByWifiStatus(Long startTimestamp, Long endTimestamp, int simSlotId);

    Map<ProximityType, Long> getDurationByProximityType(Long startTimestamp, Long endTimestamp, int simSlotId);

    Map<HandsFreeType, Long> getDurationByHandsFreeType(Long startTimestamp, Long endTimestamp, int simSlotId);

    Map<HandsFreeVoiceStatus, Long> getDurationByVoiceCallStatus(Long startTimestamp, Long endTimestamp, int simSlotId);

    Map<EQNetworkStatus, Long> getDurationByUserLocation(Long startTimestamp, Long endTimestamp, int simSlotId);

    void registerInstantDataListener(EQInstantDataListener listener);

    void unregisterInstantDataListener(EQInstantDataListener listener);

    boolean clearHandsFreeData(long deleteBeforeTimestamp);
}
