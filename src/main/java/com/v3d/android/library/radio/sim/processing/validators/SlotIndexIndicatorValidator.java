/*
 * Accepts a slot index only when non-negative: the boxed overload unboxes, then the int overload
 * compares against zero and ignores the source.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public final class SlotIndexIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, Integer> {
    @Override
    public boolean isValid(Integer value, TelephonyManagerWrapper source) {
        return isValid(value.intValue(), source);
    }

    public boolean isValid(int value, TelephonyManagerWrapper source) {
        // Example: 0 passes, -1 fails.
        return value >= 0;
    }

}
