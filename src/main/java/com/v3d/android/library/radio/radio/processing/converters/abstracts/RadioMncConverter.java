/*
 * Turns an integer indicator into a String by passing it to IntExtensionKt.pad with a width of 2.
 * The boxed convert unboxes the value and forwards it to the int overload.
 */
package com.v3d.android.library.radio.radio.processing.converters.abstracts;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.radio.extensions.IntExtensionKt;

public class RadioMncConverter<S> implements IndicatorConverter<S, Integer, String> {
    // Boxed entry point; delegates to the primitive overload
    @Override
    public String convert(Integer initialValue, S source) {
        // A null Integer throws NullPointerException at unboxing, before pad is reached.
        return convert(initialValue.intValue(), source);
    }

    public String convert(int initialValue, S source) {
        return IntExtensionKt.pad(initialValue, 2);
    }
}
