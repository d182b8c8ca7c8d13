/*
 * Returns the NR absolute radio frequency channel number of a 5G NR cell's identity as a boxed
 * Integer, or null when the identity is not NR-typed.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrNrarfcnIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellIdentity cellIdentity = source.getCellIdentity();
        // The instanceof test also rejects a null identity, which yields null instead of an
        // exception.
        if (cellIdentity instanceof CellIdentityNr) {
            // The channel number is boxed as reported, so an unavailable sentinel from the
            // platform is passed through.
            return Integer.valueOf(((CellIdentityNr) cellIdentity).getNrarfcn());
        }
        return null;
    }
}
