/*
 * Reads the LTE mobile country code as a number from the snapshot's cell identity and returns it
 * boxed as an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteMccIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        CellIdentityLte cellIdentity = source.getCellIdentity();
        // An unknown code comes back as Integer.MAX_VALUE, so callers cannot test for null to
        // detect it.
        return cellIdentity.getMcc();
    }
}
