package com.v3d.equalcore.internal.provider.impl.sim.validation;

import com.v3d.equalcore.internal.indicator.IndicatorValidator2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Accepts any non-null string.
 */
public class AnyStringValidator implements IndicatorValidator2<SimTelephonyInfo, String> {

    @Override
    public boolean validate(String value, SimTelephonyInfo from) {
        return value != null;
    }
}
