/*
 * Reads the ASU level from a TD-SCDMA cell's signal strength and returns it boxed as an Integer,
 * acting as an IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellInfoTdscdma;
import android.telephony.CellSignalStrengthTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellSignalStrengthTdscdma#getAsuLevel()}<br/>
 */
public final class CellInfoTdscdmaAsuLevelIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, Integer> {
    @Override
    public Integer extract(CellInfoTdscdma source) {
        // The primitive int is autoboxed, so the result is never null. A null source throws
        // NullPointerException before any value is read.
        return source.getCellSignalStrength().getAsuLevel();
    }
}
