/*
 * Reads getUarfcn from a TD-SCDMA cell's identity and returns it as an Integer, acting as an
 * IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellIdentityTdscdma;
import android.telephony.CellInfoTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityTdscdma#getUarfcn()}<br/>
 */
public final class CellInfoTdscdmaUarfcnIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, Integer> {
    @Override
    public Integer extract(CellInfoTdscdma source) {
        // The int is boxed with no conversion to a frequency and no check, so unknown markers pass
        // through unchanged.
        return source.getCellIdentity().getUarfcn();
    }
}
