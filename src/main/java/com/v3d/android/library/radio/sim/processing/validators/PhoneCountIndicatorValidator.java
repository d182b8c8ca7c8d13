/*
 * Accepts any non-negative count: the Integer overload unboxes and delegates to the int overload,
 * which tests value >= 0 and ignores the source.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public final class PhoneCountIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, Integer> {
    @Override
    public boolean isValid(Integer value, TelephonyManagerWrapper source) {
        return isValid(value.intValue(), source);
    }

    public boolean isValid(int value, TelephonyManagerWrapper source) {
        // Zero passes; -1 fails.
        return value >= 0;
    }

}
