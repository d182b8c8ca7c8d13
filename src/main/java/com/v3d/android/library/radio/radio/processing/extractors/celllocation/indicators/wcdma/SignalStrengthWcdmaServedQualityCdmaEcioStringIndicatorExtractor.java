/*
 * Reads one indicator from a SignalStrength by passing position 4 to the inherited extractValue;
 * the SonyM5Dual variant of this extractor reads position 5 instead.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.SignalStrengthIndicatorExtractor;

public final class SignalStrengthWcdmaServedQualityCdmaEcioStringIndicatorExtractor extends
        SignalStrengthIndicatorExtractor<Integer> {

    // --- Constants
    public static final int INDEX = 4;
    /**
     * Holds one instance of the empty Companion class, which has only a no-argument constructor,
     * built at class load.
     */
    public static final Companion Companion = new Companion();

    /**
     * This method extracts an indicator from a source.
     */
    @Override
    public Integer extract(SignalStrength source) {
        return extractValue(source, INDEX);
    }

    // --- Inner
    public static final class Companion {
        public Companion() {
        }
    }
}
