/*
 * Accepts an RSSI value in dBm from -113 to -44 inclusive, whatever the source, and supplies the
 * lower bound and range check that WcdmaRssiDbmValidator reuses.
 */
package com.v3d.android.library.radio.radio.processing.validators.wcdma.exceptions;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

/**
 * Input range [minRssi, MAX_RSRP]
 */
public class WcdmaRssiDbmGwHuaweiValidator<S> implements IndicatorValidator {
    public static final int MAX_RSRP = -44;
    public static final Companion Companion = new Companion();
    /**
     * Fixed at -113; subclasses read it through getMinRssi.
     */
    public final int minRssi = -113;

    public final int getMinRssi() {
        return this.minRssi;
    }

    public static final class Companion {
        public Companion() {
        }
    }

    @Override
    public boolean isValid(Object value, Object source) {
        // A value that is not a Number throws ClassCastException before any check.
        return isValid(((Number) value).intValue(), (S) source);
    }

    public boolean isValid(int value, S source) {
        return minRssi <= value && MAX_RSRP >= value;
    }

}
