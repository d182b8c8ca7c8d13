/*
 * Accepts NR CSI-RSRP values from -144 to -44 inclusive and ignores the session. Input arrives as
 * any Number and is truncated with intValue().
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrCsiRsrpValidator<S> implements IndicatorValidator {

    public static final int MIN_RSRP = -144;
    public static final long MAX_RSRP = -44L;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // Widening to long leaves every result unchanged, since every int fits; -144 and -44 pass,
        // while -145 and -43 fail.
        return MIN_RSRP <= (long)value && MAX_RSRP >= (long)value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
