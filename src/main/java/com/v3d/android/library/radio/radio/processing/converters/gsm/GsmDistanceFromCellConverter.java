/*
 * Scales an integer reading by the fixed factor CONSTANT (550). The boxed convert unboxes the
 * value and forwards it to the int overload.
 */
package com.v3d.android.library.radio.radio.processing.converters.gsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public final class GsmDistanceFromCellConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    public static final int CONSTANT = 550;
    public static final Companion Companion = new Companion();

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        // This is plain int multiplication with no range check on the input, so 3 gives 1650 and 0
        // gives 0.
        return initialValue * CONSTANT;
    }

    public static final class Companion {

    }
}
