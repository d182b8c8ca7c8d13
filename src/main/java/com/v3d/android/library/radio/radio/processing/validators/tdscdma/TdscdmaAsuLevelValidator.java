/*
 * Accepts values from 0 to 96 inclusive, plus exactly 255, using constants named MIN_LAC and
 * MAX_LAC; the session is ignored.
 */
package com.v3d.android.library.radio.radio.processing.validators.tdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TdscdmaAsuLevelValidator<S> implements IndicatorValidator {

    public static final int MIN_LAC = 0;
    public static final int MAX_LAC = 96;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // && binds tighter than ||, so the range test is grouped first: 96 passes, 97 fails, 255
        // passes and 254 fails.
        return MIN_LAC <= value && MAX_LAC >= value || value == 255;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
