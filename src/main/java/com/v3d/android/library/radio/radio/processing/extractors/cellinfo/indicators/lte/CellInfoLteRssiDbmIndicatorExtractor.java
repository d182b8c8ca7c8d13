/*
 * Reads the LTE received signal strength indicator in dBm from the signal-strength object, or
 * returns null before Android Q.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.os.Build;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteRssiDbmIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        // On API 28 the method returns null without touching the source. On Q and later an unknown
        // RSSI is Integer.MAX_VALUE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        return source.getCellSignalStrength().getRssi();
    }
}
