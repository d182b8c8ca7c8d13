/*
 * Accepts an MNC from 0 to 999 inclusive, whatever the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MncValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_MNC = 0;
    public static final int MAX_MNC = 999;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Unlike the cell id check, 0 is allowed here: -1 fails, 0 and 999 pass, 1000 fails.
        return MIN_MNC <= data && MAX_MNC >= data;
    }


    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
