/*
 * Converts a non-negative raw reading into a negative figure by dividing it by -10. Negative input
 * gives null.
 */
package com.v3d.android.library.radio.radio.processing.converters.wcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

/**
 * WCDMA RSSI dBm Negative indicator converter.
 */
public class WcdmaRssiDbmNegativeConverter<S> implements IndicatorConverter  {

    @Override
    public Object convert(Object value, Object source) {
        return convert(((Number) value).intValue(), (S) source);
    }

    public Integer convert(int value, S source) {
        if (value >= 0) {
            // Integer division truncates toward zero: 853 gives -85, 5 gives 0 and 0 gives 0.
            return value / -10;
        }
        return null;
    }
}
