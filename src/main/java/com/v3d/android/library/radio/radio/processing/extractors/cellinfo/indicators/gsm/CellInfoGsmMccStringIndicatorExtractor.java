/*
 * Reads the GSM mobile country code in text form from the snapshot's cell identity.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoGsmMccStringIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, String> {
    @Override
    public String extract(CellInfoGsm source) {
        CellIdentityGsm cellIdentity = source.getCellIdentity();
        // Unlike the numeric extractor, an unknown code arrives here as null rather than
        // Integer.MAX_VALUE, so callers must null-check.
        return cellIdentity.getMccString();
    }
}
