/*
 * Reads the synchronization signal reference signal received power from a 5G NR cell's signal
 * strength, returning it boxed or null when the strength is not NR-typed.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrSsRsrpIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellSignalStrength cellSignalStrength = source.getCellSignalStrength();
        // The cast to the NR subtype is needed to reach the SS getters, and the instanceof test
        // also filters out null.
        if (cellSignalStrength instanceof CellSignalStrengthNr) {
            // The value is boxed as reported, so any sentinel for an unavailable reading reaches
            // the caller unchanged.
            return Integer.valueOf(((CellSignalStrengthNr) cellSignalStrength).getSsRsrp());
        }
        return null;
    }
}
