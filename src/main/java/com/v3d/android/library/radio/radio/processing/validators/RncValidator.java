/*
 * Accepts an RNC from 0 up to but not including 32767, whatever the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RncValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_RNC = 0;
    public static final int MAX_RNC = 32767;

    public static final Companion Companion = new Companion(null);


    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // The lower bound is inclusive and the upper one exclusive: 0 and 32766 pass, 32767 and -1
        // fail.
        return MIN_RNC <= data && MAX_RNC > data;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


}
