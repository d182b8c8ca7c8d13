/*
 * Accepts a bandwidth from 1 to 20 inclusive, whatever the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BandwidthValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_BANWIDTH = 0;

    public static final int MAX_BANWIDTH = 20;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer value, S source) {
        // Unboxes into the int overload, so a null Integer throws NullPointerException instead of
        // returning false.
        return isValid(value.intValue(), source);
    }

    public boolean isValid(int value, S source) {
        // The +1 excludes MIN_BANWIDTH: 0 fails, 1 and 20 pass, 21 fails.
        return MIN_BANWIDTH + 1 <= value && MAX_BANWIDTH >= value;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
