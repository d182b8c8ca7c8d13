/*
 * Reads the LTE mobile country code in text form from the snapshot's cell identity.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteMccStringIndicatorExtractor implements IndicatorExtractor<CellInfoLte, String> {
    @Override
    public String extract(CellInfoLte source) {
        CellIdentityLte cellIdentity = source.getCellIdentity();
        // Unlike the numeric extractor, an unknown code arrives here as null rather than
        // Integer.MAX_VALUE, so callers must null-check.
        return cellIdentity.getMccString();
    }
}
