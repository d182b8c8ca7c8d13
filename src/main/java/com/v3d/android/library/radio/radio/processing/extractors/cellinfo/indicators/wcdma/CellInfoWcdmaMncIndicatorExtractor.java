/*
 * Reads the numeric MNC from a WCDMA cell's identity and returns it as an Integer, acting as an
 * IndicatorExtractor over CellInfoWcdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityWcdma#getMnc()}<br/>
 */
public final class CellInfoWcdmaMncIndicatorExtractor implements IndicatorExtractor<CellInfoWcdma, Integer> {
    @Override
    public Integer extract(CellInfoWcdma source) {
        // As an int this value cannot carry leading zeros.
        // CellInfoWcdmaMncStringIndicatorExtractor returns the text form instead.
        return source.getCellIdentity().getMnc();
    }
}
