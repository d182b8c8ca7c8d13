/*
 * Reads getCid from a WCDMA cell's identity and returns it as an Integer, acting as an
 * IndicatorExtractor over CellInfoWcdma.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * WCDMA CID indicator extractor. <br/>
 * Extracts: {@link CellIdentityWcdma#getCid()} <br/>
 */
public final class CellInfoWcdmaCidIndicatorExtractor implements IndicatorExtractor<CellInfoWcdma, Integer> {
    @Override
    public Integer extract(CellInfoWcdma source) {
        // The int is autoboxed without mapping, so the caller always gets a non-null Integer,
        // including any unknown marker the platform reports.
        return source.getCellIdentity().getCid();
    }
}
