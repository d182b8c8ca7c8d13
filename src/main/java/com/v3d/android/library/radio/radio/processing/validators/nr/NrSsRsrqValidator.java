/*
 * Accepts NR SS-RSRQ values from -20 to -3 inclusive; the session argument, here named s, is never
 * read.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrSsRsrqValidator<S> implements IndicatorValidator {

    public static final int MIN_RSRQ = -20;
    public static final long MAX_RSRQ = -3L;


    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);


    @Override
    public boolean isValid(Object value, Object s) {
        // A non-Number throws ClassCastException and null throws NullPointerException; neither is
        // caught.
        return isValid(((Number) value).intValue(), (S) s);
    }

    public boolean isValid(int value, S s) {
        // -20 and -3 pass; -21 and -2 fail.
        return MIN_RSRQ <= (long)value && MAX_RSRQ >= (long)value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
