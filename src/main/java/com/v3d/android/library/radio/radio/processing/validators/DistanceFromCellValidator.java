/*
 * Accepts any distance from zero upward, with no upper limit, whatever the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DistanceFromCellValidator<S> implements IndicatorValidator<S, Integer> {
    /**
     * isValid does not read this constant and compares against a literal 0, so changing it leaves
     * the check as it is.
     */
    public static final int MIN_DISTANCE_FROM_CELL = 0;
    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // 0 passes, -1 fails, and a null Integer throws while unboxing.
        return data >= 0;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
