package com.v3d.equalcore.internal.provider.impl.sim.telephony.validation;

import com.v3d.equalcore.internal.indicator.IndicatorValidator2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Accepts a valid default SMS subscription id (0 or more).
 */
public class SmsSubIdValidator implements IndicatorValidator2<SimTelephonyInfo, Integer> {

    @Override
    public boolean validate(Integer value, SimTelephonyInfo from) {
        return value != null && value >= 0;
    }
}
