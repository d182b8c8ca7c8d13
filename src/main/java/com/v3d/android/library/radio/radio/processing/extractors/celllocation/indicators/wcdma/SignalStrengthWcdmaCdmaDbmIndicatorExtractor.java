/*
 * Reads one indicator from a SignalStrength by passing position 3 to the inherited extractValue;
 * the two Ecio extractors beside it read the next positions, 4 and 5.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.SignalStrengthIndicatorExtractor;

public final class SignalStrengthWcdmaCdmaDbmIndicatorExtractor extends SignalStrengthIndicatorExtractor<Integer> {

    // --- Constants
    public static final int INDEX = 3;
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
