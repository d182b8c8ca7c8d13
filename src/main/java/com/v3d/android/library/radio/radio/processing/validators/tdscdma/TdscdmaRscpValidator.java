/*
 * Checks a TD-SCDMA RSCP reading against MIN_DBM and MAX_DBM. Here the lower bound is the constant
 * itself, so -120 passes, unlike in the dBm validator beside it.
 */
package com.v3d.android.library.radio.radio.processing.validators.tdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TdscdmaRscpValidator<S> implements IndicatorValidator {

    public static final int MIN_DBM = -120;
    public static final int MAX_DBM = -24;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // Fractions truncate toward zero, so -120.7 becomes -120 and passes.
        return isValid(((Number) value).intValue(), (S) session);
    }

    /**
     * -121 and -23 fail. The long casts widen without altering any result.
     */
    public boolean isValid(int value, S session) {
        // -120 to -24 dBm, bounds included.
        return MIN_DBM <= (long)value && MAX_DBM >= (long)value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
