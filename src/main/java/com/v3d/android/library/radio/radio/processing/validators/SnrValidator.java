/*
 * Accepts an SNR from -20 to 30 inclusive, whatever the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SnrValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_SNR = -20;
    public static final int MAX_SNR = 30;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Both bounds are inclusive: -21 fails, -20 and 30 pass, 31 fails.
        return MIN_SNR <= data && MAX_SNR >= data;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
