package com.v3d.equalcore.external.manager.result.data;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.common.EQBattery;
import com.v3d.equalcore.external.manager.result.data.common.EQLocation;
import com.v3d.equalcore.external.manager.result.data.common.EQRadio;
import com.v3d.equalcore.external.manager.result.data.common.EQSim;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

import java.util.Date;

/** Common part of every result (KPI) of the SDK. */
public interface EQCommonData extends EQData {
    Date getDate();

    int getId();

    long getDuration();

    EQService getService();

    EQServiceMode getMode();

    EQSim getSim();

    EQLocation getLocation();

    EQRadio getRadioEnd();

    EQBattery getBatteryBegin();

    EQBattery getBatteryEnd();

    EQNetworkGeneration getAggregatedTechnologyBegin();

    EQNetworkGeneration getAggregatedTechnologyEnd();
}
