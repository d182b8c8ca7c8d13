package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** Time-based monitoring of the data activity. */
public interface EQTbmDATData extends EQCommonData {
    int getEventId();

    int getDataState();

    EQNetworkGeneration getAggBearerRadio();
}
