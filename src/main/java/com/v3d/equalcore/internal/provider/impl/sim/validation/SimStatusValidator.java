package com.v3d.equalcore.internal.provider.impl.sim.validation;

import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.indicator.IndicatorValidator2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Accepts a known SIM status.
 */
public class SimStatusValidator implements IndicatorValidator2<SimTelephonyInfo, EQSimStatus> {

    @Override
    public boolean validate(EQSimStatus value, SimTelephonyInfo from) {
        return value != null && value != EQSimStatus.UNKNOWN;
    }
}
