/*
 * Accepts an RSRP from -140 to -44 inclusive, whatever the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RsrpValidator<S> implements IndicatorValidator<S, Integer> {
    public static final int MIN_RSRP = -140;
    public static final int MAX_RSRP = -44;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Both bounds are inclusive: -141 fails, -140 and -44 pass, -43 fails.
        return MIN_RSRP <= data && MAX_RSRP >= data;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
