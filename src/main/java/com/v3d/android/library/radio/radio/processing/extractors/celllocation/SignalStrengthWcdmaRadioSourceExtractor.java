/*
 * Wraps three SignalStrength processors (RSSI in dBm, served signal and served quality) in a
 * RadioSourceExtractor. buildCdma runs them for ordinal-2 networks and copies the three results
 * next to the WCDMA cell identity fields.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

public final class SignalStrengthWcdmaRadioSourceExtractor extends RadioSourceExtractor<SignalStrength> {
    /**
     * No null check happens here. Each processor reaches the base parameter at its position in the
     * super call, which are the same slots the GSM and LTE signal extractors use for these KPIs.
     */
    public SignalStrengthWcdmaRadioSourceExtractor(RadioKpiProcessor<SignalStrength, Integer, Integer> rssiDbmProcessor, RadioKpiProcessor<SignalStrength, Integer, Integer> servedSignalProcessor, RadioKpiProcessor<SignalStrength, Integer, Integer> servedQualityProcessor) {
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
                33552831,
                null
        );
    }
}
