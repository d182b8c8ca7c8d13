/*
 * Passes Ec/No values that are already in dB (-20 to -2) through unchanged, and scales tenths of
 * dB (-200 to -21) down by ten; anything else gives null.
 */
package com.v3d.android.library.radio.radio.processing.converters.wcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

/**
 * WCDMA Served ECNo indicator converter.
 */
public final class WcdmaServedQualityConverter<S> implements IndicatorConverter {

    public static final int MAX_ECNO = -1;
    public static final int MIN_ECNO = -20;
    public static final int MIN_ECNO_FIXED = -200;

    public WcdmaServedQualityConverter() {
    }

    @Override
    public Object convert(Object value, Object source) {
        return convert(((Number) value).intValue(), (S) source);
    }

    public Integer convert(int value, S source) {
        // MAX_ECNO is exclusive, so -1 and 0 give null. Example: -150 is below -20 and gives -15,
        // while -21 truncates to -2 and -205 is rejected.
        if (MIN_ECNO <= value && MAX_ECNO > value) {
            return value;
        } else if (MIN_ECNO_FIXED <= value && MIN_ECNO > value) {
            // values reported in tenths of dB
            return value / 10;
        } else {
            return null;
        }
    }
}
