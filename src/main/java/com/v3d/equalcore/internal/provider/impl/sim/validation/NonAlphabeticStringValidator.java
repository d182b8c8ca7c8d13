package com.v3d.equalcore.internal.provider.impl.sim.validation;

import com.v3d.equalcore.internal.indicator.IndicatorValidator2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Accepts a non-empty phone number without letters.
 */
public class NonAlphabeticStringValidator implements IndicatorValidator2<SimTelephonyInfo, String> {

    @Override
    public boolean validate(String value, SimTelephonyInfo from) {
        return value != null && !value.isEmpty() && !value.matches(".*[A-Za-z].*");
    }
}
