/*
 * Reads the dBm value from a TD-SCDMA cell's signal strength and returns it as an Integer, acting
 * as an IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellInfoTdscdma;
import android.telephony.CellSignalStrengthTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellSignalStrengthTdscdma#getDbm()}
 */
public final class CellInfoTdscdmaDbmIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, Integer> {
    @Override
    public Integer extract(CellInfoTdscdma source) {
        // The int is boxed unchanged, so a reading of -95 becomes Integer -95. No conversion or
        // clamping is applied, and the result is never null.
        return source.getCellSignalStrength().getDbm();
    }
}
