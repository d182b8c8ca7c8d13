/*
 * Accepts values from 1 to 268435455. The lower test is strictly greater than MIN_CID, so 0 fails,
 * and the session is ignored.
 */
package com.v3d.android.library.radio.radio.processing.validators.tdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TdscdmaCidValidator<S> implements IndicatorValidator {

    public static final int MIN_CID = 0;
    public static final int MAX_CID = 268435455;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // A Long of 4294967297 wraps to 1 through intValue() and passes.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // 1 and 268435455 pass; 0, 268435456 and Integer.MAX_VALUE fail.
        return value != Integer.MAX_VALUE && MAX_CID >= value && MIN_CID < value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
