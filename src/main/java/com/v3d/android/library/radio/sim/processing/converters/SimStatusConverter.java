/*
 * Maps an integer SIM state code to a SimStatus value. The raw interface method unboxes the value
 * and casts the source before delegating to the typed overload.
 */
package com.v3d.android.library.radio.sim.processing.converters;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.radio.sim.SimStatus;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class SimStatusConverter implements IndicatorConverter {
    @Override
    public Object convert(Object initialValue, Object source) {
        // A null initialValue throws NullPointerException on unboxing. A source that is not a
        // TelephonyManagerWrapper throws ClassCastException.
        return convert(((Number) initialValue).intValue(), (TelephonyManagerWrapper) source);
    }

    /**
     * Only codes 1 to 5 have dedicated results. The source is checked for null but not otherwise
     * used.
     */
    public SimStatus convert(int initialValue, TelephonyManagerWrapper source) {
        if (source == null) {
            Intrinsics.checkNotNullParameter(null, "source");
            throw null;
        } else if (initialValue == 1) {
            return SimStatus.ABSENT;
        } else {
            if (initialValue == 2) {
                return SimStatus.PIN_REQUIRE;
            }
            if (initialValue == 3) {
                return SimStatus.PUK_REQUIRE;
            }
            if (initialValue == 4) {
                return SimStatus.NETWORK_LOCKED;
            }
            // Any code outside 1 to 5, including 0 or negatives, falls through to UNKNOWN. For
            // example, 5 gives READY and 7 gives UNKNOWN.
            return initialValue != 5 ? SimStatus.UNKNOWN : SimStatus.READY;
        }
    }
}
