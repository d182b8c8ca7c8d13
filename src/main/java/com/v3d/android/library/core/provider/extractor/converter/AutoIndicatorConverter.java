/*
 * Returns its input unchanged, cast to the requested output type; the source argument plays no
 * part.
 */
package com.v3d.android.library.core.provider.extractor.converter;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

/**
 * Convert a given value to an another by casting it to the output type.
 *
 * @param <S> Type of the generic state holder.
 * @param <I> Type of the input value.
 * @param <O> Type of the output value.
 */
@SuppressWarnings("WeakerAccess")
public final class AutoIndicatorConverter<S, I, O> implements IndicatorConverter<S, I, O> {

    @Override
    @SuppressWarnings("unchecked")
    public O convert(I input, S source) {

        // Generic erasure makes this cast unchecked, so a wrong output type only fails with
        // ClassCastException where the caller uses the result.
        return (O) input;
    }
}
