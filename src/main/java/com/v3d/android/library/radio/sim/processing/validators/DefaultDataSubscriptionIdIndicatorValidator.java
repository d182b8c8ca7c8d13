/*
 * Accepts every Integer indicator value: the boxed overload delegates to the primitive one, which
 * ignores the source and returns true.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public final class DefaultDataSubscriptionIdIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, Integer> {
    @Override
    public boolean isValid(Integer value, TelephonyManagerWrapper source) {
        // Unboxing throws NullPointerException on a null value.
        return isValid(value.intValue(), source);
    }

    public boolean isValid(int value, TelephonyManagerWrapper source) {
        return true;
    }
}
