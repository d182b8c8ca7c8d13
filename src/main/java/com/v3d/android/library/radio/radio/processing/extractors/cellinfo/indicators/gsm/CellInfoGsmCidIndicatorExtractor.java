/*
 * Reads the GSM cell identifier from the cell identity of a cell info snapshot and returns it
 * boxed as an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoGsmCidIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, Integer> {
    @Override
    public Integer extract(CellInfoGsm source) {
        CellIdentityGsm cellIdentity = source.getCellIdentity();
        // An unknown identifier comes back as Integer.MAX_VALUE, not null, and a null source
        // throws a NullPointerException here.
        return cellIdentity.getCid();
    }
}
