package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** Time-based monitoring of the radio access technology. */
public interface EQTbmRATData extends EQCommonData {
    int getEventId();

    int getNetstat();

    int getSimSlotId();

    EQNetworkGeneration getAggBearerRadio();
}
