package com.v3d.equalcore.internal.tasks.usermetrics.bearer.filter;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;

public class RegisteredCellularFilter {

    /**
     * Check if a device is registered on a Cellular network
     * @param kpi Radio kpi
     * @return true if the network registered in a cellular network
     */
    public boolean isRegisteredCellular(EQRadioKpiPart kpi){
        // Accepted only when the technology is neither WIFI nor UNKNOWN and the state is
        // HOME_NETWORK or ROAMING_NATIONAL. Every other state is rejected.
        return kpi.getNetworkTechnology()!= EQNetworkGeneration.WIFI
                && kpi.getNetworkTechnology()!= EQNetworkGeneration.UNKNOWN
                &&  ( kpi.getNetState() == EQNetworkStatus.HOME_NETWORK
                || kpi.getNetState() == EQNetworkStatus.ROAMING_NATIONAL) ;

    }
}
