/*
 * Returns SignalStrength.getGsmSignalStrength boxed as an Integer with no conversion; the platform
 * gives a 0 to 31 level, or 99 when unknown, and a null source throws.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma;

import android.telephony.SignalStrength;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

public final class SignalStrengthWcdmaRssiDbmIndicatorExtractor implements IndicatorExtractor<SignalStrength, Integer> {

    // --- IndicatorExtractor Methods
    @Override
    public Integer extract(SignalStrength source) {
        return source.getGsmSignalStrength();
    }
}
