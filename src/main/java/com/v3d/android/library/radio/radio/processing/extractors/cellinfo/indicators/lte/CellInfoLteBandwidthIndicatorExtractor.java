/*
 * Reads the LTE cell bandwidth from the cell identity, or returns null before Android P.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.os.Build;
import android.telephony.CellInfoLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteBandwidthIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        // Null means the release lacks the getter. On P and later the value is in kHz, for example
        // 20000 for a 20 MHz carrier.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        return source.getCellIdentity().getBandwidth();
    }
}
