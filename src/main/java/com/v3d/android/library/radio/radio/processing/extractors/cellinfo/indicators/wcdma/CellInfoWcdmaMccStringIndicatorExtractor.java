/*
 * Reads the MCC text from a WCDMA cell's identity and returns it as a String, acting as an
 * IndicatorExtractor over CellInfoWcdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityWcdma#getMccString()}<br/>
 */
public final class CellInfoWcdmaMccStringIndicatorExtractor implements IndicatorExtractor<CellInfoWcdma, String> {
    @Override
    public String extract(CellInfoWcdma source) {
        // The String is passed through unparsed, so a null from the identity is returned as null.
        return source.getCellIdentity().getMccString();
    }
}
