/*
 * Converts an integer reading to |n| - 140 and returns null for any value found in unknownValues.
 * Subclasses add entries to that shared list in their constructors and reuse the lookup.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LteRssiDbmConverter<S> implements IndicatorConverter<S, Integer, Integer> {

    // Mutable: subclasses add their own unknown values
    public final List<Integer> unknownValues = new ArrayList<>(Arrays.asList(99, -1));
    public final List<Integer> getUnknownValues(){
        return unknownValues;
    }

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, S source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, S source) {
        // The sign of the input is dropped, so 40 and -40 both give -100, while 99 and -1 give
        // null.
        return unknownValues.contains(initialValue) ?
                null :
                Math.abs(initialValue) + -140;
    }
}
