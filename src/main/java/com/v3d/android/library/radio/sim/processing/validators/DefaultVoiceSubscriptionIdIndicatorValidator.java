/*
 * Accepts every Integer indicator value: the boxed overload forwards the unboxed int to the
 * primitive overload, which always answers true.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public final class DefaultVoiceSubscriptionIdIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, Integer> {
    @Override
    public boolean isValid(Integer value, TelephonyManagerWrapper source) {
        // Unboxing means a null value throws NullPointerException here.
        return isValid(value.intValue(), source);
    }

    public boolean isValid(int value, TelephonyManagerWrapper source) {
        return true;
    }
}
