/*
 * Drops the low 16 bits of a reported cell identity and returns the remaining high part as an
 * Integer.
 */
package com.v3d.android.library.radio.radio.processing.converters.wcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

/**
 * WCDMA RNC indicator converter.
 */
public final class WcdmaRncConverter<S> implements IndicatorConverter {

    public WcdmaRncConverter() {
    }

    @Override
    public Object convert(Object value, Object source) {
        return convert(((Number) value).intValue(), (S) source);
    }

    public Integer convert(int value, S source) {
        // The shift is arithmetic, so the sign is kept: 0x0012ABCD gives 18, while -1 stays -1.
        return value >> 16;
    }
}
