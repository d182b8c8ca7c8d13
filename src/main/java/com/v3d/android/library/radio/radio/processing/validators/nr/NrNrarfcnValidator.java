/*
 * Accepts NRARFCN values from 0 to 3279165 inclusive. The Object overload unboxes with intValue(),
 * and the session is never read.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrNrarfcnValidator<S> implements IndicatorValidator {

    public static final int MIN_NRARFCN = 0;
    public static final long MAX_NRARFCN = 3279165L;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // A Long outside the int range wraps before the check, so 4294967296L becomes 0 and
        // passes.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // 3279165 passes; 3279166 and -1 fail.
        return MIN_NRARFCN <= (long)value && MAX_NRARFCN >= (long)value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
