/*
 * Reads the LTE absolute radio frequency channel number from the cell identity, or returns null
 * before Android N.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.os.Build;
import android.telephony.CellInfoLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteEarfcnIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        // The early return keeps getEarfcn off API 23 and below. On N and later an unknown channel
        // is Integer.MAX_VALUE, not null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        return source.getCellIdentity().getEarfcn();
    }
}
