/*
 * Accepts values from 1 to 65535 inclusive and ignores the session. The lower bound is the literal
 * 1, so 0, the value of MIN_LAC, fails.
 */
package com.v3d.android.library.radio.radio.processing.validators.tdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TdscdmaLacValidator<S> implements IndicatorValidator {

    public static final int MIN_LAC = 0;
    public static final int MAX_LAC = 65535;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // Null throws NullPointerException rather than giving a false result.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // 1 and 65535 pass; 0 and 65536 fail.
        return 1 <= value && MAX_LAC >= value;
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
