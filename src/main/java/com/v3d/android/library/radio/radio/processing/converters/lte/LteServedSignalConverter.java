/*
 * Normalises a signal reading. convert returns the value unchanged when it lies in -200..-2 and
 * only otherwise passes it to formatAsRxLevel, which handles other scales. formatAsRsrp is
 * private, so convert always uses this class's bounds, while formatAsRxLevel can be overridden.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public class LteServedSignalConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    public static final int MIN_RSRP = -140;
    public static final int MAX_RSRP = -44;
    public static final int LTE_RSRP_LVL_MIN_VALUE = -200;
    public static final int LTE_RSRP_LVL_MAX_VALUE = -2;
    public static final Companion Companion = new Companion();

    public LteServedSignalConverter() {
    }

    private Integer formatAsRsrp(int initialValue) {
        if (initialValue < LTE_RSRP_LVL_MIN_VALUE || initialValue > LTE_RSRP_LVL_MAX_VALUE) {
            return null;
        } else {
            return initialValue;
        }
    }

    /**
     * This method is public and overridable, so the fallback in convert dispatches to a subclass
     * version. From convert it is reached only with values below -200 or above -2.
     */
    public Integer formatAsRxLevel(int initialValue) {
        if(initialValue!=99) {
            if (initialValue < 0) {
                // Values below -140 are read as tenths, so -1050 gives -105. Other negative values
                // pass through unchanged, including -1 coming from convert.
                if (initialValue < -140) {
                    return initialValue / 10;
                } else {
                    return initialValue;
                }
            } else if (initialValue > 140) {
                // Values above 140 are read as positive tenths, so 1050 gives -105.
                return initialValue / -10;
            } else {
                initialValue = initialValue * (-1);
                // Values 0..140 are negated and kept only inside -140..-44. So 100 gives -100,
                // while 30 gives -30 and then null.
                if (MIN_RSRP <= (initialValue) && MAX_RSRP >= (initialValue)) {
                    return initialValue;
                }
            }
        }
        return null;
    }

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        Integer rsrp = this.formatAsRsrp(initialValue);
        return rsrp != null ? rsrp : this.formatAsRxLevel(initialValue);
    }

    public static final class Companion {
    }
}
