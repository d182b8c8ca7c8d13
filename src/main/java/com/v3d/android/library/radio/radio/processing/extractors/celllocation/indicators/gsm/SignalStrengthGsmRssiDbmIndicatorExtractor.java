/*
 * Returns the GSM signal strength value reported by SignalStrength, unchanged, as an Integer
 * indicator.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.gsm;

import android.telephony.SignalStrength;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

import kotlin.jvm.internal.Intrinsics;

public final class SignalStrengthGsmRssiDbmIndicatorExtractor implements IndicatorExtractor<SignalStrength, Integer> {
    @Override
    public Integer extract(SignalStrength source) {
        if (source != null) {
            return source.getGsmSignalStrength();
        }
        // A null source makes Kotlin's parameter check throw, so a value is returned only for a
        // non-null source.
        Intrinsics.checkNotNullParameter(null, "source");
        throw null;
    }
}
