/*
 * Accepts an RSSI in dBm from -113 to -51 inclusive; here the bounds are per-instance final fields
 * exposed through getters, not static constants.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

public class RssiDbmValidator<S> implements IndicatorValidator<S, Integer> {
    public final int minRssi = -113;
    public final int maxRssi = -51;

    public final int getMaxRssi() {
        return this.maxRssi;
    }

    public final int getMinRssi() {
        return this.minRssi;
    }

    @Override
    public boolean isValid(Integer data, S source) {
        return isValid(data.intValue(), source);
    }

    public boolean isValid(int data, S source) {
        // -114 fails, -113 and -51 pass, -50 fails, and a null Integer throws during unboxing.
        return minRssi <= data && maxRssi >= data;
    }
}
