package com.v3d.equalcore.internal.provider.impl.sim.validation;

import com.v3d.equalcore.internal.indicator.IndicatorValidator2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Accepts any non-null integer.
 */
public class AnyIntegerValidator implements IndicatorValidator2<SimTelephonyInfo, Integer> {

    @Override
    public boolean validate(Integer value, SimTelephonyInfo from) {
        return value != null;
    }
}
