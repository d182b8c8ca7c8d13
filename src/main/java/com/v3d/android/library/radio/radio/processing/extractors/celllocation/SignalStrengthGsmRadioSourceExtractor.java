/*
 * Wraps two SignalStrength processors, RSSI in dBm and served signal, in a RadioSourceExtractor.
 * For ordinal-1 networks, CellLocationSourceProcessor feeds them the current SignalStrength and
 * copies getRssiDbm and getServedSignal into the builder.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

public final class SignalStrengthGsmRadioSourceExtractor extends RadioSourceExtractor<SignalStrength> {
    /**
     * No null check is made here. Each argument fills the base parameter at its position in the
     * super call.
     */
    public SignalStrengthGsmRadioSourceExtractor(RadioKpiProcessor<SignalStrength, Integer, Integer> rssiDbmProcessor, RadioKpiProcessor<SignalStrength, Integer, Integer> servedSignalProcessor) {
        // Default-arguments constructor: the mask flags the parameters left at their defaults
        super(
                null,
                null,
                null,
                null,
                null,
                null,
                rssiDbmProcessor,
                null,
                null,
                servedSignalProcessor,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                33553855,
                null
        );
    }
}
