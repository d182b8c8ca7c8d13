/*
 * Accepts levels from 0 to 4 inclusive and ignores the session. The lower bound is the literal 0,
 * which equals MIN_LEVEL.
 */
package com.v3d.android.library.radio.radio.processing.validators.tdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TdscdmaLevelValidator<S> implements IndicatorValidator {

    public static final int MIN_LEVEL = 0;
    public static final int MAX_LEVEL = 4;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // A Double of 4.9 truncates to 4 and passes, and a non-Number throws ClassCastException.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // 0 and 4 pass; -1 and 5 fail.
        return value >= 0 && MAX_LEVEL >= value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
