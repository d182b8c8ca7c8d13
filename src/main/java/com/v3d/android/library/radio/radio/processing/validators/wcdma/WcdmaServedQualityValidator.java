/*
 * Accepts a quality value only when it lies from MIN_ECNO (-14) to MAX_ECNO (0) inclusive; the
 * source plays no part.
 */
package com.v3d.android.library.radio.radio.processing.validators.wcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

/**
 * Input range [MIN_ECNO, MAX_ECNO]
 */
public final class WcdmaServedQualityValidator<S> implements IndicatorValidator {
    public static final int MIN_ECNO = -14;
    public static final int MAX_ECNO = 0;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }
    }

    @Override
    public boolean isValid(Object value, Object source) {
        return isValid(((Number) value).intValue(), (S) source);
    }

    public boolean isValid(int value, S source) {
        // Each three-way comparison is at most 0 exactly when MIN_ECNO <= value and value <=
        // MAX_ECNO, so -14 and 0 pass while -15 and 1 fail.
        return ((MIN_ECNO > value ? 1 : (MIN_ECNO == value ? 0 : -1)) <= 0) && ((value > MAX_ECNO ? 1 : (value == MAX_ECNO ? 0 : -1)) <= 0);
    }

}
