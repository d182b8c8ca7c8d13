/*
 * Turns a non-negative integer reading into a negative value by integer division by -10 and
 * returns null for negative input. The boxed convert unboxes the value and forwards it to the int
 * overload, which subclasses override.
 */
package com.v3d.android.library.radio.radio.processing.converters.gsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public class GsmRssiDbmNegativeConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    public GsmRssiDbmNegativeConverter() {
    }

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        if (initialValue >= 0) {
            // The division truncates toward zero, so 855 gives -85 and 5 gives 0.
            return initialValue / -10;
        } else {
            return null;
        }
    }
}
