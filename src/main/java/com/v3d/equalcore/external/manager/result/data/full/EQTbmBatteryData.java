package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** Time-based monitoring of the battery. */
public interface EQTbmBatteryData extends EQCommonData {
    String getBatteryStatus();
}
