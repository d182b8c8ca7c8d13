/*
 * Accepts a GSM dBm reading between -113 and -44 inclusive. The Object overload unboxes the value
 * and delegates to the int overload, and the session is never read.
 */
package com.v3d.android.library.radio.radio.processing.validators.gsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

public class GsmRssiDbmValidator<S> implements IndicatorValidator {

    public final int minRssi = -113;
    public final int maxRssi = -51;
    public final int maxRrsp = -44;


    @Override
    public boolean isValid(Object value, Object session) {
        return isValid(((Number) value).intValue(), (S) session);
    }

    /**
     * -48 is above -51 but not above -44, so it passes; -40 fails the first branch and -120 fails
     * the second.
     */
    public boolean isValid(int value, S session) {
        // Values above the RSSI maximum are still accepted up to the RSRP maximum
        if (value > maxRssi) {
            return value <= maxRrsp;
        } else {
            return value >= minRssi;
        }
    }

    public final int getMaxRssi() {
        return this.maxRssi;
    }

    public final int getMinRssi() {
        return this.minRssi;
    }
}
