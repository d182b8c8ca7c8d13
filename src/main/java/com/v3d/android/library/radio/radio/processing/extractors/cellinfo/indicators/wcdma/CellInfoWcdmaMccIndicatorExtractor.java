/*
 * Reads the numeric MCC from a WCDMA cell's identity and returns it as an Integer, acting as an
 * IndicatorExtractor over CellInfoWcdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityWcdma#getMcc()}<br/>
 */
public final class CellInfoWcdmaMccIndicatorExtractor implements IndicatorExtractor<CellInfoWcdma, Integer> {
    @Override
    public Integer extract(CellInfoWcdma source) {
        // This uses the int getter rather than getMccString.
        // CellInfoWcdmaMccStringIndicatorExtractor gives the text form from the same identity.
        return source.getCellIdentity().getMcc();
    }
}
