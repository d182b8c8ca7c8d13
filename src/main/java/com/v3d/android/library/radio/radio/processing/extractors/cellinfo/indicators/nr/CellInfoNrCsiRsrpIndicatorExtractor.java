/*
 * Reads the CSI reference signal received power from a 5G NR cell's signal strength and returns it
 * boxed, or null when the signal strength is not an NR one.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrCsiRsrpIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellSignalStrength cellSignalStrength = source.getCellSignalStrength();
        // The instanceof test is false for a null signal strength, so null input strength also
        // falls through to the null result.
        if (cellSignalStrength instanceof CellSignalStrengthNr) {
            // The raw value is boxed without range checks, so any sentinel the platform reports
            // passes through unchanged.
            return Integer.valueOf(((CellSignalStrengthNr) cellSignalStrength).getCsiRsrp());
        }
        return null;
    }
}
