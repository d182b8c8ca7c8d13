/*
 * Returns the mobile network code string of a 5G NR cell's identity, or null when the identity is
 * not an NR one.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrMncIndicatorExtractor implements IndicatorExtractor<CellInfoNr, String> {
    @Override
    public String extract(CellInfoNr source) {
        CellIdentity cellIdentity = source.getCellIdentity();
        // The cast to the NR subtype is needed to reach the string getter, and instanceof also
        // filters out null.
        if (cellIdentity instanceof CellIdentityNr) {
            // The string form keeps leading zeros, such as a two- or three-digit code, and may
            // itself be null.
            return ((CellIdentityNr) cellIdentity).getMncString();
        }
        return null;
    }
}
