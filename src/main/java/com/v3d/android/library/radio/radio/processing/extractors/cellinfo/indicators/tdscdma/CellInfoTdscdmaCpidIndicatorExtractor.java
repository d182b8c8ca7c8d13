/*
 * Reads getCpid from a TD-SCDMA cell's identity and returns it as an Integer, acting as an
 * IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellIdentityTdscdma;
import android.telephony.CellInfoTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityTdscdma#getCpid()}<br/>
 */
public final class CellInfoTdscdmaCpidIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, Integer> {
    @Override
    public Integer extract(CellInfoTdscdma source) {
        // The int is boxed with no range check or mapping, so whatever the platform reports
        // reaches the caller unchanged.
        return source.getCellIdentity().getCpid();
    }
}
