/*
 * Accepts NR SS-RSRP values from -144 to -44 inclusive, the same window as the CSI-RSRP check.
 * Unboxing uses intValue(), and the session is ignored.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrSsRsrpValidator<S> implements IndicatorValidator {

    public static final int MIN_RSRP = -144;
    public static final long MAX_RSRP = -44L;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // -144 and -44 pass; -145 and -43 fail. The long casts widen without changing any outcome.
        return MIN_RSRP <= (long)value && MAX_RSRP >= (long)value;
    }

    public static final class Companion {
        public Companion() {
        }


        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
