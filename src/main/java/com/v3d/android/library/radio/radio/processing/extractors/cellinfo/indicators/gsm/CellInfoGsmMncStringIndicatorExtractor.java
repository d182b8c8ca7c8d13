/*
 * Reads the GSM mobile network code as text from the snapshot's cell identity, so any leading
 * zeros are kept.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoGsmMncStringIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, String> {
    @Override
    public String extract(CellInfoGsm source) {
        CellIdentityGsm cellIdentity = source.getCellIdentity();
        // Returns null when the code is unknown, and keeps a two-digit "01" distinct from a
        // three-digit "001".
        return cellIdentity.getMncString();
    }
}
