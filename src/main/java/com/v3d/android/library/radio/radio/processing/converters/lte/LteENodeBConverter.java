/*
 * Extracts the upper 20 bits of a 28-bit cell id, which equals the value shifted right by 8. It
 * builds a zero-padded binary string and parses the string's first 20 characters.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public final class LteENodeBConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    private Integer extractENodeB(int initialValue) {
        String value = String.format("%28s", Integer.toBinaryString(initialValue));
        value=value.replace(' ','0');
        // Only inputs from 0 to 2^28-1 give exactly 28 characters. Negative inputs give 32
        // characters and larger values more than 28, so both return null. For example, 25601 gives
        // 100.
        return value.length()==28 ? Integer.parseInt(value.substring(0,20),2): null;
    }

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        return this.extractENodeB(initialValue);
    }
}
