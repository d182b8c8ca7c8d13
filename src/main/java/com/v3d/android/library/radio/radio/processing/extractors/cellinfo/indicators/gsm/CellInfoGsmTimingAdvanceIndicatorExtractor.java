/*
 * Reads the GSM timing advance from the snapshot's signal strength, or returns null on releases
 * before Android O. The distance extractor inherits this behaviour.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.os.Build;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public class CellInfoGsmTimingAdvanceIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, Integer> {
    @Override
    public Integer extract(CellInfoGsm source) {
        // Below O the getter does not exist, so null marks an unsupported release. On O and later
        // an unknown advance is Integer.MAX_VALUE instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        CellSignalStrengthGsm cellSignalStrength = source.getCellSignalStrength();
        return cellSignalStrength.getTimingAdvance();
    }
}
