/*
 * Wraps five SignalStrength processors (RSSI in dBm, served signal, served quality, CQI and SNR)
 * in a RadioSourceExtractor. buildLte runs them on the current SignalStrength and copies all five
 * getters into the builder, the widest signal set of the three technologies.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

public final class SignalStrengthLteRadioSourceExtractor extends RadioSourceExtractor<SignalStrength> {
    /**
     * Arguments go unchecked to the base constructor, where position alone decides which parameter
     * each processor lands in.
     */
    public SignalStrengthLteRadioSourceExtractor(RadioKpiProcessor<SignalStrength, Integer, Integer> rssiDbmProcessor, RadioKpiProcessor<SignalStrength, Integer, Integer> servedSignalProcessor, RadioKpiProcessor<SignalStrength, Integer, Integer> servedQualityProcessor, RadioKpiProcessor<SignalStrength, Integer, Integer> cqiProcessor, RadioKpiProcessor<SignalStrength, Integer, Integer> snrProcessor) {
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
                servedQualityProcessor,
                cqiProcessor,
                snrProcessor,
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
                33546687,
                null
        );
    }
}
