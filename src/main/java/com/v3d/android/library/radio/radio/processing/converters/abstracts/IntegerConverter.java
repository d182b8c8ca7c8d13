/*
 * Parses a String indicator into an Integer and returns null whenever parsing throws.
 */
package com.v3d.android.library.radio.radio.processing.converters.abstracts;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public abstract class IntegerConverter<S> implements IndicatorConverter<S, String, Integer> {
    @Override
    public Integer convert(String initialValue, S source) {
        try {
            // Null, empty, non-numeric and out-of-int-range text all throw and yield null, while
            // "12" gives 12.
            return Integer.parseInt(initialValue);
        } catch (Exception e) {
            return null;
        }
    }
}
