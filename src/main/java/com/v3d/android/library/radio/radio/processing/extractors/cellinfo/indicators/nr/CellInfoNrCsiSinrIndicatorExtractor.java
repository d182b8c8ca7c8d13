/*
 * Reads the CSI signal-to-interference-plus-noise ratio from a 5G NR cell's signal strength,
 * returning it boxed or null when the strength is not NR-typed.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrCsiSinrIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellSignalStrength cellSignalStrength = source.getCellSignalStrength();
        // The cast to the NR subtype is required to reach the CSI getter, and the instanceof test
        // also filters out null.
        if (cellSignalStrength instanceof CellSignalStrengthNr) {
            // No validation is applied, so a platform sentinel for an unavailable value is
            // returned as is.
            return Integer.valueOf(((CellSignalStrengthNr) cellSignalStrength).getCsiSinr());
        }
        return null;
    }
}
