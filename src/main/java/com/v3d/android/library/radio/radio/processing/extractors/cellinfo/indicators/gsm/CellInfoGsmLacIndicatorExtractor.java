/*
 * Reads the GSM location area code from the cell identity of a cell info snapshot and returns it
 * boxed as an Integer.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoGsmLacIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, Integer> {
    @Override
    public Integer extract(CellInfoGsm source) {
        CellIdentityGsm cellIdentity = source.getCellIdentity();
        // No version check is done, and an unknown code arrives as Integer.MAX_VALUE rather than
        // null.
        return cellIdentity.getLac();
    }
}
