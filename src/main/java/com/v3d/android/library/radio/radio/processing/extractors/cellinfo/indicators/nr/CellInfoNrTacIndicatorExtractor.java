/*
 * Returns the tracking area code of a 5G NR cell's identity as a boxed Integer, or null when the
 * identity is not NR-typed.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrTacIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellIdentity cellIdentity = source.getCellIdentity();
        // The instanceof test rejects a null identity as well as non-NR identities, both of which
        // lead to null.
        if (cellIdentity instanceof CellIdentityNr) {
            // The code is boxed as reported, so a platform sentinel for an unknown value is passed
            // through.
            return Integer.valueOf(((CellIdentityNr) cellIdentity).getTac());
        }
        return null;
    }
}
