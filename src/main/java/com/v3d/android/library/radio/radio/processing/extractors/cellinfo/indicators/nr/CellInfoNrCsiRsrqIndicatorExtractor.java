/*
 * Reads the CSI reference signal received quality from a 5G NR cell's signal strength and returns
 * it boxed, or null when the strength object is not NR-typed.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrCsiRsrqIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellSignalStrength cellSignalStrength = source.getCellSignalStrength();
        // The cast to the NR subtype is needed because the declared return type is the generic
        // CellSignalStrength, which lacks CSI getters.
        if (cellSignalStrength instanceof CellSignalStrengthNr) {
            return Integer.valueOf(((CellSignalStrengthNr) cellSignalStrength).getCsiRsrq());
        }
        // Null is returned both for a non-NR strength and for a null one.
        return null;
    }
}
