/*
 * Accepts NR SS-SINR values from -23 to 40 inclusive, a higher ceiling than the CSI-SINR check;
 * the session is ignored.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrSsSinrValidator<S> implements IndicatorValidator {

    public static final int MIN_SINR = -23;
    public static final long MAX_SINR = 40L;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // Fractions truncate toward zero, so 40.9 becomes 40 and passes.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // 40 passes and 41 fails; -23 passes and -24 fails.
        return MIN_SINR <= (long)value && MAX_SINR >= (long)value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
