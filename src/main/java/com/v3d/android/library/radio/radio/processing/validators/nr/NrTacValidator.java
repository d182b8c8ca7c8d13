/*
 * Accepts NR TAC values from 0 to 65535 inclusive. Input is unboxed with intValue(), and the
 * session is unused.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrTacValidator<S> implements IndicatorValidator {

    public static final int MIN_TAC = 0;
    public static final long MAX_TAC = 65535L;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // 0 and 65535 pass; -1 and 65536 fail. A Long of 4294967296 wraps to 0 and passes.
        return MIN_TAC <= (long)value && MAX_TAC >= (long)value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
