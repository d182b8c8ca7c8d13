/*
 * Reads the long operator name from a WCDMA cell's identity and returns it as a CharSequence,
 * acting as an IndicatorExtractor over CellInfoWcdma, but only on Android P or later.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

import android.os.Build;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

/**
 * This class extracts: {@link CellIdentityWcdma#getOperatorAlphaLong()}<br/>
 * Returns null below API level 28.
 */
public final class CellInfoWcdmaOperatorAlphaLongIndicatorExtractor implements IndicatorExtractor<CellInfoWcdma, CharSequence> {
    @Override
    public CharSequence extract(CellInfoWcdma source) {
        // On API 27 or lower the condition fails and null is returned without calling
        // getOperatorAlphaLong, which the platform only offers from API 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? source.getCellIdentity().getOperatorAlphaLong() : null;
    }
}
