/*
 * Reads one LTE indicator from a SignalStrength through the inherited extractValue at position 9,
 * one below the position 10 that the GwHuawei extractor of the same indicator reads.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.SignalStrengthIndicatorExtractor;

public final class SignalStrengthLteRssiDbmSamsungS8StringIndicatorExtractor extends
        SignalStrengthIndicatorExtractor<Integer> {

    // --- Constants
    public static final int INDEX = 9;
    /**
     * Holds one instance of the empty Companion class, created when this final class loads.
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
