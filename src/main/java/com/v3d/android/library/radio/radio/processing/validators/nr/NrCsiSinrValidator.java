/*
 * Accepts NR CSI-SINR values from -23 to 23 inclusive, a window symmetric around zero; the session
 * is ignored.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrCsiSinrValidator<S> implements IndicatorValidator {

    public static final int MIN_SINR = -23;
    public static final long MAX_SINR = 23L;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // A null value throws NullPointerException rather than returning false, and a non-Number
        // throws ClassCastException.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // -23, 0 and 23 pass; -24 and 24 fail.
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
