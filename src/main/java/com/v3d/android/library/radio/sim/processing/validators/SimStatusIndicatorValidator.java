/*
 * Accepts every SimStatus value, null included, since isValid returns true without examining
 * either the status or the telephony source passed with it.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.SimStatus;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public final class SimStatusIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, SimStatus> {
    @Override
    public boolean isValid(SimStatus value, TelephonyManagerWrapper source) {
        return true;
    }
}
