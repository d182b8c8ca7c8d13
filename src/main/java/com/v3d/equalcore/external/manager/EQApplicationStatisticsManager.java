package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.applicationstatistics.ApplicationsDataUsage;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.full.EQApplicationStatisticsData;
import java.util.List;

/** Instant application statistics data (part of manager 1100). */
public interface EQApplicationStatisticsManager {
    List<EQApplicationStatisticsData> listApplicationStatistics(Long startTimestamp, Long endTimestamp);

    ApplicationsDataUsage getApplicationsVolumesExchanged(Long startTimestamp, Long endTimestamp);

    void registerInstantDataListener(EQInstantDataListener listener);

    void unregisterInstantDataListener(EQInstantDataListener listener);

    boolean clearApplicationsStatisticsData(long deleteBeforeTimestamp);
}
