/*
 * Reads the MNC text from a WCDMA cell's identity and returns it as a String, acting as an
 * IndicatorExtractor over CellInfoWcdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityWcdma#getMncString()}<br/>
 */
public final class CellInfoWcdmaMncStringIndicatorExtractor implements IndicatorExtractor<CellInfoWcdma, String> {
    @Override
    public String extract(CellInfoWcdma source) {
        // The String is returned as given, so leading zeros are kept and a null from the identity
        // stays null.
        return source.getCellIdentity().getMncString();
    }
}
