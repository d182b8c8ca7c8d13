/*
 * Reads the long operator name from a TD-SCDMA cell's identity and returns it as a CharSequence,
 * acting as an IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellIdentityTdscdma;
import android.telephony.CellInfoTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityTdscdma#getOperatorAlphaLong()}<br/>
 */
public final class CellInfoTdscdmaOperatorAlphaLongIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, CharSequence> {
    @Override
    public CharSequence extract(CellInfoTdscdma source) {
        // The CharSequence is returned without converting it to a String, so null stays null and
        // whatever text type the platform supplies is kept.
        return source.getCellIdentity().getOperatorAlphaLong();
    }
}
