/*
 * Accepts a String of at most three characters, without checking its content or the source.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public final class MccIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, String> {
    @Override
    public boolean isValid(String value, TelephonyManagerWrapper source) {
        // Example: a four-character value fails; null throws NullPointerException.
        return value.length() <= 3;
    }

}
