package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.SignalStrengthIndicatorExtractor;

public class SignalStrengthLteServedSignalGwHuaweiStringIndicatorExtractor extends
        SignalStrengthIndicatorExtractor<Integer> {

    // --- Constants
    public static final int INDEX = 11;
    public static final Companion Companion = new Companion();

    /**
     * This method extracts an indicator from a source.
     */
    @Override
    public Integer extract(SignalStrength source) {
        // The positions here run 10 RSSI, 11 signal, 12 quality, 13 SNR, 14 CQI, so no two
        // extractors share one.
        return extractValue(source, INDEX);
    }

    // --- Inner
    public static final class Companion {
        public Companion() {
        }
    }
}
