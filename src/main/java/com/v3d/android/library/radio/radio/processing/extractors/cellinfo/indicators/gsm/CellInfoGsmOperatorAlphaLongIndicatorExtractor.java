/*
 * Reads the long operator name from a GSM cell identity, and returns null on Android releases
 * older than P.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

import android.os.Build;
import android.telephony.CellInfoGsm;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoGsmOperatorAlphaLongIndicatorExtractor implements IndicatorExtractor<CellInfoGsm, CharSequence> {
    @Override
    public CharSequence extract(CellInfoGsm source) {
        // Below P the getter is absent, so null here means "not available on this release"; on API
        // 27 the method returns before it touches the source.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        return source.getCellIdentity().getOperatorAlphaLong();
    }
}
