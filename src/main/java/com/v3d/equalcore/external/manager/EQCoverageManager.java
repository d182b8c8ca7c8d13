package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQCoverageResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQNetstatResults;

/** Instant coverage data (part of manager 1100). */
public interface EQCoverageManager {
    EQCoverageResults getCoverageResults(long deleteBefore);

    EQNetstatResults getNetstatResults(long deleteBefore);

    void registerInstantDataListener(EQInstantDataListener listener);

    void unregisterInstantDataListener(EQInstantDataListener listener);

    boolean clearCoverageData(long deleteBeforeTimestamp);
}
