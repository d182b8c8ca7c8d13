/*
 * Returns the long operator name of a cell's identity on Android Q and later, and null on earlier
 * versions without touching the source.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr;

import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellInfoNr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class CellInfoNrOperatorAlphaLongIndicatorExtractor implements IndicatorExtractor<CellInfoNr, CharSequence> {
    @Override
    public CharSequence extract(CellInfoNr source) {
        // The version guard keeps the getter call off platforms below Q, where null is returned
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // No instanceof check is made here, because the generic CellIdentity already exposes
            // the operator name getter.
            CellIdentity cellIdentity = source.getCellIdentity();
            return cellIdentity.getOperatorAlphaLong();
        }
        return null;
    }
}
