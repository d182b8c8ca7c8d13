/*
 * Reads getPsc from a WCDMA cell's identity and returns it as an Integer, acting as an
 * IndicatorExtractor over CellInfoWcdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityWcdma#getPsc()}<br/>
 */
public final class CellInfoWcdmaPscIndicatorExtractor implements IndicatorExtractor<CellInfoWcdma, Integer> {
    @Override
    public Integer extract(CellInfoWcdma source) {
        // The int is boxed unchanged, so null is never returned. A null source throws
        // NullPointerException.
        return source.getCellIdentity().getPsc();
    }
}
