/*
 * Reads the LTE physical cell id from the cell identity and returns it boxed as an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLtePciIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        CellIdentityLte cellIdentity = source.getCellIdentity();
        // Valid ids lie in the range 0 to 503; an unknown id is Integer.MAX_VALUE, not null.
        return cellIdentity.getPci();
    }
}
