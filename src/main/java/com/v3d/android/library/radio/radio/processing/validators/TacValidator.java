/*
 * Accepts a TAC strictly between MIN_TAC and MAX_TAC, so 1 to 65534, and ignores the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TacValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_TAC = 0;
    public static final int MAX_TAC = 65535;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Both bounds are exclusive: 0 and 65535 fail, 1 and 65534 pass.
        return MIN_TAC + 1 <= data && MAX_TAC > data;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
