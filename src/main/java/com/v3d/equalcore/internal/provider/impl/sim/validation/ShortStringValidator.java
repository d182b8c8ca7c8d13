package com.v3d.equalcore.internal.provider.impl.sim.validation;

import com.v3d.equalcore.internal.indicator.IndicatorValidator2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Accepts a country code of 1 to 3 digits.
 */
public class ShortStringValidator implements IndicatorValidator2<SimTelephonyInfo, String> {

    @Override
    public boolean validate(String value, SimTelephonyInfo from) {
        return value != null && value.matches("[0-9]{1,3}");
    }
}
