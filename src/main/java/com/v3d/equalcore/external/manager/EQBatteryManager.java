package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQBatteryLevels;
import com.v3d.equalcore.external.manager.result.data.cube.EQLostBatteryLevels;
import java.util.Date;

/** Instant battery data (part of manager 1100). */
public interface EQBatteryManager {
    EQBatteryLevels getBatteryLevels(Date startTimestamp);

    EQLostBatteryLevels getLostBatteryLevel(Date startTimestamp);

    void registerInstantDataListener(EQInstantDataListener listener);

    void unregisterInstantDataListener(EQInstantDataListener listener);

    boolean clearBatteryData(long deleteBeforeTimestamp);
}
