package com.v3d.android.library.radio.radio.processing.converters.gsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

/**
 * GSM served signal in dBm: a negative value is already dBm; 0..31 is an ASU level (dBm = 2 ×
 * ASU - 113); 99 and anything else is unknown.
 */
public final class GsmServedSignalConverter<S> implements IndicatorConverter<S, Integer, Integer> {
    @Override
    public Integer convert(Integer initialValue, S source) {
        int value = initialValue;
        if (value < 0) {
            return value;
        }
        return value <= 31 ? 2 * value - 113 : null;
    }
}
