/*
 * Checks an RSSI value against a half-open range whose bounds come from RssiDbmValidator's
 * getMinRssi and getMaxRssi, ignoring the source.
 */
package com.v3d.android.library.radio.radio.processing.validators.wcdma.exceptions;

import com.v3d.android.library.radio.radio.processing.validators.RssiDbmValidator;

/**
 * Input range [minRssi, maxRssi), the upper bound excluded
 */
public final class WcdmaRssiDbmS7Validator<S> extends RssiDbmValidator {
    @Override
    public boolean isValid(Object value, Object source) {
        return isValid(((Number) value).intValue(), (S) source);
    }

    @Override
    public boolean isValid(int value, Object source) {
        int minRssi = getMinRssi();
        int maxRssi = getMaxRssi();
        // A value equal to getMaxRssi() is rejected, unlike in the inclusive WCDMA validators.
        return minRssi <= value && maxRssi > value;
    }

}
