/*
 * Reads the LTE timing advance from the snapshot's signal strength and returns it boxed as an
 * Integer, with no version gate.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * Unlike the final extractors beside it, this class is not final, so a subclass can reuse this
 * reading.
 */
public class CellInfoLteTimingAdvanceIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        CellSignalStrengthLte cellSignalStrength = source.getCellSignalStrength();
        // An unknown advance comes back as Integer.MAX_VALUE rather than null.
        return cellSignalStrength.getTimingAdvance();
    }
}
