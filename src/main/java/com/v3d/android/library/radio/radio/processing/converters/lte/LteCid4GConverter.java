package com.v3d.android.library.radio.radio.processing.converters.lte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

/**
 * Extracts the cell identifier (the low 8 bits of the 28-bit LTE cell id).
 */
public final class LteCid4GConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    public LteCid4GConverter() {

    }

    private Integer extractCI(int initialValue) {
        // %28s left-pads the binary digits with spaces to 28 characters; the spaces become '0'
        // below.
        String value = String.format("%28s", Integer.toBinaryString(initialValue));
        value = value.replace(' ', '0');
        // More than 28 bits, including any negative (32 digits), gives a longer string and returns
        // null. E.g. 0x1234567 yields the last 8 bits, 0x67 (103).
        return value.length() == 28 ?
                Integer.parseInt(value.substring(20), 2) :
                null;
    }

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        return this.extractCI(initialValue);
    }
}
