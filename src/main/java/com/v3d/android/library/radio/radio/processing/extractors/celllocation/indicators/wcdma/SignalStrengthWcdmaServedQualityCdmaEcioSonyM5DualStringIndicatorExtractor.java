/*
 * Reads one indicator from a SignalStrength through the inherited extractValue at position 5, one
 * past the position 4 that the general Ecio extractor in this package reads.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.SignalStrengthIndicatorExtractor;

public final class SignalStrengthWcdmaServedQualityCdmaEcioSonyM5DualStringIndicatorExtractor extends
        SignalStrengthIndicatorExtractor<Integer> {

    // --- Constants
    public static final int INDEX = 5;
    /**
     * Holds one instance of the empty Companion class, built at class load.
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
