/*
 * Maps an integer channel number to a Band by delegating to Band.Companion.getBandFromEarfcn. The
 * boxed convert unboxes the value and forwards it to the int overload.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte.exceptions;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.radio.radio.model.Band;

public final class LteCellInfoBandConverter<S> implements IndicatorConverter<S, Integer, Band> {

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Band convert(Integer initialValue, S source) {
        // A null Integer throws NullPointerException at unboxing.
        return convert(initialValue.intValue(), source);
    }

    public Band convert(int initialValue, S source) {
        return Band.Companion.getBandFromEarfcn(initialValue);
    }
}
