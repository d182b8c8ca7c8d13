/*
 * Variant of LteServedQualityConverter that overrides the int convert, so the inherited boxed
 * convert dispatches here. Values above 19 are first tried as quarters and fall back to tenths.
 * The other branches and the final -19.5..-3 check match the parent.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte.exceptions;

import com.v3d.android.library.radio.radio.processing.converters.lte.LteServedQualityConverter;

public final class LteCellInfoServedQualityConverter<S> extends LteServedQualityConverter<S> {

    public static final int MIN_RSRQ = -20;
    public static final int MAX_RSRQ = -3;
    public static final Companion Companion = new Companion();

    @Override
    public Integer convert(int initialValue, S source) {
        double result;
        if (initialValue != -1) {
            if (initialValue > 19) {
                // The quarter scale is kept only if strictly inside -20..-3. So 40 gives -10.0,
                // while 100 gives -25.0, which fails and falls back to -10.0. 20 gives -5, where
                // the parent would return null.
                result = initialValue / -4.0;
                if (!this.isStrictlyInTheoricalRangePrivate(result)) {
                    result = initialValue / -10.0;
                }
            } else if (initialValue >= 0) {
                result = initialValue * -1.0;
            } else if (initialValue > -20) {
                result = initialValue;
            } else {
                result = initialValue / 10.0;
            }
            // The lower bound is inclusive, so 78 gives -19.5, which is kept and cast to -19. 81
            // gives -20.25, which fails the quarter check and becomes -8.1 and then -8.
            if (result < -19.5 || result > -3) {
                return null;
            } else {
                return (int) result;
            }

        }
        return null;
    }

    private final boolean isStrictlyInTheoricalRangePrivate(double initialValue) {
        return initialValue > MIN_RSRQ && initialValue < MAX_RSRQ;
    }

    public static final class Companion {
    }
}
