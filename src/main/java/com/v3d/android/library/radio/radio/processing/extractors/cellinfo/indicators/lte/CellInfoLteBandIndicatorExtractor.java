/*
 * Returns the EARFCN from the LTE cell identity, boxed as an Integer, or null on releases before
 * Android N.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.os.Build;
import android.telephony.CellInfoLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteBandIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        // The early return keeps getEarfcn from being called on API 23 and below; on API 23 the
        // result is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        return source.getCellIdentity().getEarfcn();
    }
}
