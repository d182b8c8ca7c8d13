/*
 * Reads the 28-bit LTE cell identifier from the cell identity and returns it boxed as an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteCidIndicatorExtractor implements IndicatorExtractor<CellInfoLte, Integer> {
    @Override
    public Integer extract(CellInfoLte source) {
        CellIdentityLte cellIdentity = source.getCellIdentity();
        // An unknown identifier is Integer.MAX_VALUE rather than null, and no version gate is
        // applied.
        return cellIdentity.getCi();
    }
}
