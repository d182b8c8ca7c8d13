/*
 * Contract for turning an extracted intermediate value into the final output, with the source also
 * passed in.
 */
package com.v3d.android.library.core.provider.extractor.abstracts;

public interface IndicatorConverter<S, I, O> {
    O convert(I extracted, S source);
}
