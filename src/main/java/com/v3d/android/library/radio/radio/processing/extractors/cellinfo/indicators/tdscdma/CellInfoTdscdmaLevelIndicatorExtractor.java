/*
 * Reads the signal level bucket from a TD-SCDMA cell's signal strength and returns it as an
 * Integer, acting as an IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellInfoTdscdma;
import android.telephony.CellSignalStrengthTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellSignalStrengthTdscdma#getLevel()}<br/>
 */
public final class CellInfoTdscdmaLevelIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, Integer> {
    @Override
    public Integer extract(CellInfoTdscdma source) {
        // The small int bucket from getLevel is autoboxed as given. The extractor does no
        // rescaling of its own and never returns null.
        return source.getCellSignalStrength().getLevel();
    }
}
