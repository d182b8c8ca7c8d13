/*
 * Scales an integer reading by the fixed factor CONSTANT (78). The boxed convert unboxes the value
 * and forwards it to the int overload.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte.exceptions;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public final class LteCellInfoDistanceFromCellConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        // CONSTANT is a compile-time constant, so declaring it below the methods has no effect.
        // For example, 10 gives 780.
        return initialValue * CONSTANT;
    }

    public static final class Companion {
    }

    public static final int CONSTANT = 78;
    public static final Companion Companion = new Companion();
}
