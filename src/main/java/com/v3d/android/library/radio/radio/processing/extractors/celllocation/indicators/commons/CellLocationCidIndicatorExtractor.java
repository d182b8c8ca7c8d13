/*
 * Reads the cell ID of a GsmCellLocation and returns it as an Integer indicator.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons;

import android.telephony.gsm.GsmCellLocation;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

import kotlin.jvm.internal.Intrinsics;

public final class CellLocationCidIndicatorExtractor implements IndicatorExtractor<GsmCellLocation, Integer> {
    @Override
    public Integer extract(GsmCellLocation source) {
        if (source != null) {
            return source.getCid();
        }
        // A null source makes Kotlin's parameter check throw, so a value is returned only for a
        // non-null location.
        Intrinsics.checkNotNullParameter(null, "source");
        throw null;
    }
}
