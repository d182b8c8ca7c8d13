/*
 * Checks that an extracted Band carries a band number from 1 to 255 inclusive, whatever the
 * source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import androidx.annotation.NonNull;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.radio.model.Band;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BandValidator<S> implements IndicatorValidator<S, Band> {

    public static final int MAX_BAND = 255;
    public static final int MIN_BAND = 0;
    public static final Companion Companion = new Companion(null);


    @Override
    public boolean isValid(@NonNull Band band, S source) {
        int value = band.getBand();
        // The +1 excludes MIN_BAND itself, so 0 fails, 1 and 255 pass, and 256 fails.
        return MIN_BAND + 1 <= value && MAX_BAND >= value;
    }

    /**
     * Holds no state; the constructor that takes a marker only delegates to the no-argument one,
     * and one instance is kept in the static Companion field.
     */
    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
