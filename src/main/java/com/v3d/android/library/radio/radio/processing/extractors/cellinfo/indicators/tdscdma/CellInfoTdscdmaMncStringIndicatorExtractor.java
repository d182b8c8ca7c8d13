/*
 * Reads the MNC text from a TD-SCDMA cell's identity and returns it as a String, acting as an
 * IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellIdentityTdscdma;
import android.telephony.CellInfoTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityTdscdma#getMncString()}<br/>
 */
public final class CellInfoTdscdmaMncStringIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, String> {
    @Override
    public String extract(CellInfoTdscdma source) {
        // The value is kept as text rather than parsed to an int, so leading zeros survive. A null
        // from the identity is returned as null.
        return source.getCellIdentity().getMncString();
    }
}
