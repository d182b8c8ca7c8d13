/*
 * Reads the LTE signal strength in dBm through getDbm on the snapshot's signal-strength object and
 * returns it boxed as an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteServedSignalIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        CellSignalStrengthLte cellSignalStrength = source.getCellSignalStrength();
        // For LTE, getDbm reports RSRP, usually a negative number such as -95. No version gate is
        // applied.
        return cellSignalStrength.getDbm();
    }
}
