/*
 * Returns the primary scrambling code of a GsmCellLocation, boxed as an Integer; the platform
 * reports -1 when the code is unknown, and a null source throws NullPointerException.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma;

import android.telephony.gsm.GsmCellLocation;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellLocationPscIndicatorExtractor implements IndicatorExtractor<GsmCellLocation, Integer> {

    // --- IndicatorExtractor Methods
    @Override
    public Integer extract(GsmCellLocation source) {
        return source.getPsc();
    }
}
