/*
 * Reads getCid from a TD-SCDMA cell's identity and returns it as an Integer, acting as an
 * IndicatorExtractor over CellInfoTdscdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma;

import android.telephony.CellIdentityTdscdma;
import android.telephony.CellInfoTdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityTdscdma#getCid()}<br/>
 */
public final class CellInfoTdscdmaCidIndicatorExtractor implements IndicatorExtractor<CellInfoTdscdma, Integer> {
    @Override
    public Integer extract(CellInfoTdscdma source) {
        // The int is boxed without mapping, so any marker the platform uses for an unknown value
        // reaches the caller as is rather than as null.
        return source.getCellIdentity().getCid();
    }
}
