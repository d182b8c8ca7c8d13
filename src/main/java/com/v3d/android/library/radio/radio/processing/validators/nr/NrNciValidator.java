/*
 * Accepts NR NCI values from 0 to 68719476735 inclusive. That range is wider than int, so the
 * value is unboxed with longValue() and compared as a long; the session is unused.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrNciValidator<S> implements IndicatorValidator {
    public static final long MIN_NCI = 0L;
    public static final long MAX_NCI = 68719476735L;
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // Using intValue() here would wrap values above Integer.MAX_VALUE before the range test.
        return isValid(((Number) value).longValue(), (S) session);
    }

    public boolean isValid(long value, S s) {
        // 0 passes; -1 and 68719476736 fail.
        return MIN_NCI <= value && MAX_NCI >= value;
    }

    public static final class Companion {
        public Companion() {
        }


        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

    }

}
