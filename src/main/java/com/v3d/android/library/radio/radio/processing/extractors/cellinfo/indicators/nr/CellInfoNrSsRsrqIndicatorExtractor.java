/*
 * Reads the synchronization signal reference signal received quality from a 5G NR cell's signal
 * strength, returning it boxed or null when the strength is not NR-typed.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrSsRsrqIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellSignalStrength cellSignalStrength = source.getCellSignalStrength();
        // The instanceof test rejects both a null strength and strengths of other radio
        // technologies.
        if (cellSignalStrength instanceof CellSignalStrengthNr) {
            // No range check is applied, so a platform sentinel for an unavailable quality is
            // returned as is.
            return Integer.valueOf(((CellSignalStrengthNr) cellSignalStrength).getSsRsrq());
        }
        return null;
    }
}
