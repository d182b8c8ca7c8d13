/*
 * Reads getRscp from a TD-SCDMA cell's signal strength and returns it as an Integer, acting as an
 * IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellInfoTdscdma;
import android.telephony.CellSignalStrengthTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellSignalStrengthTdscdma#getRscp()}
 */
public final class CellInfoTdscdmaRscpIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, Integer> {
    @Override
    public Integer extract(CellInfoTdscdma source) {
        // The int is boxed unchanged, so null is never returned. A null source throws
        // NullPointerException.
        return source.getCellSignalStrength().getRscp();
    }
}
