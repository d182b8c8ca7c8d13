package com.v3d.android.library.radio.radio.processing.converters.wcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

/**
 * WCDMA served signal (RSCP) in dBm: -120..-24 is kept; 0..96 is an ASU level (dBm = ASU - 120);
 * anything else is unknown.
 */
public final class WcdmaServedSignalConverter<S> implements IndicatorConverter<S, Integer, Integer> {
    @Override
    public Integer convert(Integer initialValue, S source) {
        int value = initialValue;
        if (value >= -120 && value <= -24) {
            return value;
        }
        return value >= 0 && value <= 96 ? value - 120 : null;
    }
}
