/*
 * Reads the GSM mobile country code as a number from the snapshot's cell identity and returns it
 * boxed as an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoGsmMccIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, Integer> {
    @Override
    public Integer extract(CellInfoGsm source) {
        CellIdentityGsm cellIdentity = source.getCellIdentity();
        // An unknown code comes back as Integer.MAX_VALUE, so callers cannot test for null to
        // detect it.
        return cellIdentity.getMcc();
    }
}
