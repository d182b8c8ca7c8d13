/*
 * Accepts a PSC from 0 to 511 inclusive and ignores the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PscValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_PSC = 0;
    public static final int MAX_PSC = 511;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Both bounds are inclusive: -1 fails, 0 and 511 pass, 512 fails.
        return MIN_PSC <= data && MAX_PSC >= data;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
