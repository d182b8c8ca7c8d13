/*
 * Accepts an RSRQ from -20 to -3 inclusive and ignores the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RsrqValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_RSRQ = -20;
    public static final int MAX_RSRQ = -3;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Both bounds are inclusive: -21 fails, -20 and -3 pass, -2 fails.
        return MIN_RSRQ <= data && MAX_RSRQ >= data;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
