/*
 * Accepts an MCC from 100 to 999 inclusive, so any value with fewer than three digits fails; the
 * source is ignored.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MccValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_MCC = 100;
    public static final int MAX_MCC = 999;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Both bounds are inclusive: 99 fails, 100 and 999 pass, 1000 fails.
        return MIN_MCC <= data && MAX_MCC >= data;
    }



    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
