/*
 * Accepts a String only if its length is exactly 15; its characters and the source are not
 * examined.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public final class ImsiIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, String> {

    @Override
    public boolean isValid(String value, TelephonyManagerWrapper source) {

        // Null throws NullPointerException; an empty string fails.
        return value.length() == 15;
    }

}
