/*
 * Keeps only the low 16 bits of a reported cell identity and returns them as an Integer; the
 * generic source argument is ignored.
 */
package com.v3d.android.library.radio.radio.processing.converters.tdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

/**
 * TDSCDMA CID indicator converter.
 */
public final class TdscdmaCidConverter<S> implements IndicatorConverter {

    public TdscdmaCidConverter() {
    }

    @Override
    public Object convert(Object value, Object source) {
        return convert(((Number) value).intValue(), (S) source);
    }

    public Integer convert(int value, S source) {
        // Example: 0x0012ABCD gives 0xABCD (43981), and -1 gives 65535, so results stay within
        // 0-65535.
        return value & 0xFFFF;
    }
}
