/*
 * Reads the ASU level from the GSM signal strength of a cell info snapshot and returns it boxed as
 * an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * Unlike the final extractors beside it, this class is not final, so it can be subclassed.
 */
public class CellInfoGsmRssiDbmIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, Integer> {
    @Override
    public Integer extract(CellInfoGsm source) {
        CellSignalStrengthGsm cellSignalStrength = source.getCellSignalStrength();
        return cellSignalStrength.getAsuLevel();
    }
}
