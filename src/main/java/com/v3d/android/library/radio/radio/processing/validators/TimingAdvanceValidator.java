/*
 * Accepts a timing advance from 0 to 63 inclusive, whatever the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TimingAdvanceValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_TIMING_ADVANCE = 0;
    public static final int MAX_TIMING_ADVANCE = 63;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // Unboxes into the int overload, so a null Integer throws NullPointerException.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Both bounds are inclusive: -1 fails, 0 and 63 pass, 64 fails.
        return MIN_TIMING_ADVANCE <= data && MAX_TIMING_ADVANCE >= data;
    }

    /**
     * Holds no state; the marker-taking constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
