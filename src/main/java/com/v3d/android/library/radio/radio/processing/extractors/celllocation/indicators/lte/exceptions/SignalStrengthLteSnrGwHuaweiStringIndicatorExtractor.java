/*
 * Reads one LTE indicator from a SignalStrength by passing the fixed position 13 to the inherited
 * extractValue, which resolves that position and produces the boxed result.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.SignalStrengthIndicatorExtractor;

public class SignalStrengthLteSnrGwHuaweiStringIndicatorExtractor extends SignalStrengthIndicatorExtractor<Integer> {

    // --- Constants
    public static final int INDEX = 13;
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
