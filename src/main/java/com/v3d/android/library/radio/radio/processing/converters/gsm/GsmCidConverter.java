/*
 * Keeps only the low 16 bits of an integer cell id. The boxed convert unboxes the value and
 * forwards it to the int overload.
 */
package com.v3d.android.library.radio.radio.processing.converters.gsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public final class GsmCidConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    public GsmCidConverter() {
    }

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        // The mask also maps negative values into 0..65535: 74565 (0x12345) gives 9029 (0x2345),
        // and -1 gives 65535.
        return initialValue & 0xffff;
    }
}
