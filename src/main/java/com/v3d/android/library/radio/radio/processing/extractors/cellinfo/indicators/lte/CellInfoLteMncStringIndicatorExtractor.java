/*
 * Reads the LTE mobile network code as text from the snapshot's cell identity, so any leading
 * zeros are kept.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoLteMncStringIndicatorExtractor implements IndicatorExtractor<CellInfoLte, String> {
    @Override
    public String extract(CellInfoLte source) {
        CellIdentityLte cellIdentity = source.getCellIdentity();
        // Returns null when the code is unknown, and keeps a two-digit "01" distinct from a
        // three-digit "001".
        return cellIdentity.getMncString();
    }
}
