/*
 * Reads the synchronization signal SINR from a 5G NR cell's signal strength, returning it boxed or
 * null when the strength object is not an NR one.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrSsSinrIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellSignalStrength cellSignalStrength = source.getCellSignalStrength();
        // The cast to the NR subtype is needed to reach the SS getter, and the instanceof test
        // also filters out null.
        if (cellSignalStrength instanceof CellSignalStrengthNr) {
            // The ratio is boxed without validation, so an unavailable sentinel from the platform
            // is passed through.
            return Integer.valueOf(((CellSignalStrengthNr) cellSignalStrength).getSsSinr());
        }
        return null;
    }
}
