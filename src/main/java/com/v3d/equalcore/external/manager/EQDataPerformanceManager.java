package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQDataAccessResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQMobilePerfResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQWifiPerfResults;

/** Instant data performance data (part of manager 1100). */
public interface EQDataPerformanceManager {
    EQDataAccessResults getDataAccessMap(int period, long deleteBeforeTimestamp);

    EQMobilePerfResults getMobilePerformanceMap(int period, long deleteBeforeTimestamp);

    EQWifiPerfResults getWifiPerformanceMap(int period, long deleteBeforeTimestamp);

    void registerInstantDataListener(EQInstantDataListener listener);

    void unregisterInstantDataListener(EQInstantDataListener listener);

    boolean clearDataPerformanceData(long deleteBeforeTimestamp);
}
