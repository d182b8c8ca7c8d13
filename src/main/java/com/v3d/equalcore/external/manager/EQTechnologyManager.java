package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQBestTechnologyResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQMeanTechnologyResults;

/** Instant technology data (part of manager 1100). */
public interface EQTechnologyManager {
    boolean clearTechnologyData(long pTimeStamp);

    EQBestTechnologyResults getBestTechnologyMap(int pMapIndex, long pMinTime);

    EQMeanTechnologyResults getMeanTechnologyMap(int pMapIndex, long pMinTime);

    void registerInstantDataListener(EQInstantDataListener pEQInstantDataListener);

    void unregisterInstantDataListener(EQInstantDataListener pEQInstantDataListener);

    EQBestTechnologyResults getBestTechnologyMap(int pMapIndex, long pMinTime, int pEQCauseId);

    EQMeanTechnologyResults getMeanTechnologyMap(int pMapIndex, long pMinTime, int pEQCauseId);
}
