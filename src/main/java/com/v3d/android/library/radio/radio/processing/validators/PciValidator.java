/*
 * Accepts a PCI from 0 to 503 inclusive and ignores the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PciValidator<S> implements IndicatorValidator<S, Integer> {

    public static final int MIN_PCI = 0;
    public static final int MAX_PCI = 503;

    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Integer data, S source) {
        // A null Integer throws on unboxing.
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // Both bounds are inclusive: -1 fails, 0 and 503 pass, 504 fails.
        return MIN_PCI <= data && MAX_PCI >= data;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
