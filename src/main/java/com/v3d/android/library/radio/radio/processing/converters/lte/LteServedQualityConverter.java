/*
 * Normalises a quality reading to whole negative units. It accepts several input scales and
 * rejects any result outside -19.5..-3. The boxed convert unboxes the value and forwards it to the
 * int overload, which a subclass overrides.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public class LteServedQualityConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    public LteServedQualityConverter() {
    }

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        double result;
        if (initialValue != -1) {
            // -1 is the only value skipped outright. Values above 19 are read as tenths, 0..19 are
            // negated, -19..-2 are kept, and -20 or below are divided by 10, so -105 gives -10.5.
            if (initialValue > 19) {
                result = initialValue / -10.0;
            } else if (initialValue >= 0) {
                result = initialValue * -1.0;
            } else if (initialValue > -20) {
                result = initialValue;
            } else {
                result = initialValue / 10.0;
            }
            // The cast truncates toward zero: 105 gives -10.5 and then -10. 20 gives -2.0, which
            // is above -3, so the result is null, and -20 also gives -2.0 and null.
            if (result < -19.5 || result > -3) {
                return null;
            } else {
                return (int) result;
            }

        }
        return null;
    }
}
