/*
 * Reads the GSM mobile network code as a number from the snapshot's cell identity and returns it
 * boxed as an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoGsmMncIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, Integer> {
    @Override
    public Integer extract(CellInfoGsm source) {
        CellIdentityGsm cellIdentity = source.getCellIdentity();
        // Leading zeros are lost in the numeric form, so "01" and "001" both come back as 1; the
        // string extractor keeps them.
        return cellIdentity.getMnc();
    }
}
