/*
 * Returns the mobile country code string of a 5G NR cell's identity, or null when that identity is
 * not an NR identity.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrMccIndicatorExtractor implements IndicatorExtractor<CellInfoNr, String> {
    @Override
    public String extract(CellInfoNr source) {
        CellIdentity cellIdentity = source.getCellIdentity();
        // The instanceof test rejects a null identity as well as non-NR identities, both of which
        // lead to null.
        if (cellIdentity instanceof CellIdentityNr) {
            // The string form keeps any leading zeros and may itself be null when the platform
            // lacks the code.
            return ((CellIdentityNr) cellIdentity).getMccString();
        }
        return null;
    }
}
