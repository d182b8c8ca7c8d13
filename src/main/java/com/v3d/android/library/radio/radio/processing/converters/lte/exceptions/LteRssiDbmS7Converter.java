/*
 * Variant of LteRssiDbmConverter that also treats 0 as unknown and computes |n| - 94 instead of
 * |n| - 140.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte.exceptions;

import com.v3d.android.library.radio.radio.processing.converters.lte.LteRssiDbmConverter;

public final class LteRssiDbmS7Converter<S> extends LteRssiDbmConverter<S> {

    public LteRssiDbmS7Converter() {
        super();

        // This runs after the parent's field initializer, so the list becomes 99, -1, 0.
        getUnknownValues().add(0);
    }

    @Override
    public Integer convert(int initialValue, S source) {
        // For example, 40 gives -54 and 0 gives null.
        return getUnknownValues().contains(initialValue) ?
                null : Math.abs(initialValue) + -94;
    }
}
