/*
 * Accepts NR CSI-RSRQ values from -20 to -3 inclusive. The Object overload unboxes any Number via
 * intValue(), and the session plays no part.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrCsiRsrqValidator<S> implements IndicatorValidator {

    public static final int MIN_RSRQ = -20;
    public static final long MAX_RSRQ = -3L;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // Fractions truncate toward zero, so -3.5 becomes -3 and passes, and -20.9 becomes -20 and
        // passes too.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        return MIN_RSRQ <= (long)value && MAX_RSRQ >= (long)value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
