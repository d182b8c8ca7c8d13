/*
 * Reads the MCC text from a TD-SCDMA cell's identity and returns it as a String, acting as an
 * IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellIdentityTdscdma;
import android.telephony.CellInfoTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityTdscdma#getMccString()}<br/>
 */
public final class CellInfoTdscdmaMccStringIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, String> {
    @Override
    public String extract(CellInfoTdscdma source) {
        // The String is passed straight through with no parsing into a number. A null from the
        // identity reaches the caller as null.
        return source.getCellIdentity().getMccString();
    }
}
