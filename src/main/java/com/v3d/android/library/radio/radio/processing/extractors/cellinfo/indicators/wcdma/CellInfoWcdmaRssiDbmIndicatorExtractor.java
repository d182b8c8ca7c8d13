/*
 * Reads the ASU level from a WCDMA cell's signal strength and returns it as an Integer. The class
 * is not final, and CellInfoWcdmaServedSignalIndicatorExtractor extends it without overrides, so
 * both return the same value.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthWcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellSignalStrengthWcdma#getAsuLevel()}<br/>
 */
public class CellInfoWcdmaRssiDbmIndicatorExtractor implements IndicatorExtractor<CellInfoWcdma, Integer> {

    @Override
    public Integer extract(CellInfoWcdma source) {
        // The int from getAsuLevel is autoboxed unchanged, with no conversion to dBm and no null
        // result.
        return source.getCellSignalStrength().getAsuLevel();
    }
}
