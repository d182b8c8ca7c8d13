/*
 * Contract that decides whether a converted output is acceptable, given the source it came from.
 */
package com.v3d.android.library.core.provider.extractor.abstracts;

public interface IndicatorValidator<S, O> {

    boolean isValid(O output, S source);
}
