/*
 * Applies the same half-open GSM window as the Samsung RSSI variant, -113 inclusive to -51
 * exclusive, with both bounds taken from the inherited getters.
 */
package com.v3d.android.library.radio.radio.processing.validators.gsm.exceptions;

import com.v3d.android.library.radio.radio.processing.validators.gsm.GsmRssiDbmValidator;

public final class GsmServedSignalSamsungValidator<S> extends GsmRssiDbmValidator {

    @Override
    public boolean isValid(Object value, Object session) {
        return isValid(((Number) value).intValue(), (S) session);
    }

    @Override
    public boolean isValid(int value, Object session) {
        int minRssi = this.getMinRssi();
        int maxRssi = this.getMaxRssi();
        // For example, -113 and -52 pass while -51 fails.
        return minRssi <= value && maxRssi > value;
    }
}
