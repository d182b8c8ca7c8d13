/*
 * Accepts values from 1 to 127 inclusive and ignores the session. The lower bound is the literal 1
 * rather than MIN_CPID, so 0 fails.
 */
package com.v3d.android.library.radio.radio.processing.validators.tdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TdscdmaCpidValidator<S> implements IndicatorValidator {

    public static final int MIN_CPID = 0;
    public static final int MAX_CPID = 127;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // Null throws NullPointerException, and a Double such as 0.5 truncates to 0 and then
        // fails.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // 1 and 127 pass; 0 and 128 fail.
        return 1 <= value && MAX_CPID >= value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
