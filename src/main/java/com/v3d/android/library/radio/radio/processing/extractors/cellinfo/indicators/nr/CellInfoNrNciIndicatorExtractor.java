/*
 * Returns the NR cell identity number of a 5G NR cell as a boxed Long, or null when the identity
 * is not NR-typed.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrNciIndicatorExtractor implements IndicatorExtractor<CellInfoNr, Long> {
    @Override
    public Long extract(CellInfoNr source) {
        CellIdentity cellIdentity = source.getCellIdentity();
        // The instanceof test rejects a null identity as well as non-NR identities, both of which
        // lead to null.
        if (cellIdentity instanceof CellIdentityNr) {
            // A long is used because the getter returns a long rather than an int, and the value
            // is boxed without validation.
            return Long.valueOf(((CellIdentityNr) cellIdentity).getNci());
        }
        return null;
    }
}
