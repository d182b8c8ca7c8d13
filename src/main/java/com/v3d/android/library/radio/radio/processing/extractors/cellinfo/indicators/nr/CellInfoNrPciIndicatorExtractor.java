/*
 * Returns the physical cell id of a 5G NR cell's identity as a boxed Integer, or null when the
 * identity is not NR-typed.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrPciIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Integer> {
    @Override
    public Integer extract(CellInfoNr source) {
        CellIdentity cellIdentity = source.getCellIdentity();
        // The instanceof test rejects a null identity as well as non-NR identities, both of which
        // lead to null.
        if (cellIdentity instanceof CellIdentityNr) {
            // The id is boxed without a range check, so a platform sentinel for unknown values is
            // passed through.
            return Integer.valueOf(((CellIdentityNr) cellIdentity).getPci());
        }
        return null;
    }
}
