/*
 * Accepts any non-negative cell id except Integer.MAX_VALUE and ignores the source.
 */
package com.v3d.android.library.radio.radio.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

public final class Cid4GValidator<S> implements IndicatorValidator<S, Integer> {
    @Override
    public boolean isValid(Integer value, S source) {
        return isValid(value.intValue(), source);
    }

    public boolean isValid(int value, S source) {
        // 0 and Integer.MAX_VALUE - 1 pass, while -1 and Integer.MAX_VALUE fail.
        return value != Integer.MAX_VALUE && value >= 0;
    }
}
