/*
 * Accepts every String indicator value, null included, since isValid returns true without reading
 * either the value or the telephony source.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public final class DefaultIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, String> {
    @Override
    public boolean isValid(String value, TelephonyManagerWrapper source) {
        return true;
    }
}
