/*
 * Accepts a CQI from 1 to 29 and does not consult the source, because both named bounds are
 * excluded.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CqiValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_CQI = 0;
    public static final int MAX_CQI = 30;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing instead of failing validation.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // The +1 makes 0 fail and the strict > makes 30 fail, so MAX_CQI itself is rejected.
        return MIN_CQI + 1 <= data  && MAX_CQI > data;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
