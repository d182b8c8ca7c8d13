/*
 * Reads getLac from a TD-SCDMA cell's identity and returns it boxed as an Integer, acting as an
 * IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellIdentityTdscdma;
import android.telephony.CellInfoTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityTdscdma#getLac()}<br/>
 */
public final class CellInfoTdscdmaLacIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, Integer> {
    @Override
    public Integer extract(CellInfoTdscdma source) {
        // Only the cell identity is read, not the signal strength. The int is returned unchanged,
        // so unknown markers are not turned into null.
        return source.getCellIdentity().getLac();
    }
}
