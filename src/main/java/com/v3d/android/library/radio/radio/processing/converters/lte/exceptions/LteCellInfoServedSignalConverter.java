/*
 * Variant of LteServedSignalConverter whose formatAsRxLevel override is reached through the
 * parent's convert whenever a value falls outside -200..-2. It differs from the parent only for
 * inputs above 140, which are first tried as quarters before falling back to tenths. Its constants
 * repeat the parent's values.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte.exceptions;

import com.v3d.android.library.radio.radio.processing.converters.lte.LteServedSignalConverter;

public final class LteCellInfoServedSignalConverter<S> extends LteServedSignalConverter<S> {

    public static final int MIN_RSRP = -140;
    public static final int MAX_RSRP = -44;
    public static final int LTE_RSRP_LVL_MIN_VALUE = -200;
    public static final int LTE_RSRP_LVL_MAX_VALUE = -2;
    public static final Companion Companion = new Companion();

    private Integer formatAsRsrp(int initialValue) {
        if (initialValue < LTE_RSRP_LVL_MIN_VALUE || initialValue > LTE_RSRP_LVL_MAX_VALUE) {
            return null;
        } else {
            return initialValue;
        }
    }

    @Override
    public Integer formatAsRxLevel(int initialValue) {
        if (initialValue != 99) {
            if (initialValue < 0) {
                if (initialValue < -140) {
                    return initialValue / 10;
                } else {
                    return initialValue;
                }
            } else if (initialValue > 140) {
                // The quarter result is kept only if strictly inside -140..-44. So 400 gives -100,
                // while 1050 gives -262.5, which fails and gives -105. 160 gives -40, which is
                // above -44, so the result is -16.
                double result = initialValue / -4.0;
                if (isStrictlyInTheoricalRangePrivate(result)) {
                    return (int) result;
                } else {
                    return initialValue / -10;
                }
            } else {
                initialValue = initialValue * (-1);
                if (MIN_RSRP <= (initialValue) && MAX_RSRP >= (initialValue)) {
                    return initialValue;
                }
            }
        }
        return null;
    }

    /**
     * Both bounds are exclusive, so 560 gives -140.0, which fails, and 560 yields -56 instead.
     */
    public final boolean isStrictlyInTheoricalRangePrivate(double initialValue) {
        return initialValue > MIN_RSRP && initialValue < MAX_RSRP;
    }

    public static final class Companion {

    }
}
