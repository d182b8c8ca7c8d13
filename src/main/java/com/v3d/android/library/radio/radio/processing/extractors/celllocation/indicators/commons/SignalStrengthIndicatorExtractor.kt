package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons

import android.telephony.SignalStrength

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor

/**
 * Abstract extractor that extract a value for a [SignalStrength] field.
 * This extractor is needed because [SignalStrength] don't have getter access on fields
 *
 */
internal abstract class SignalStrengthIndicatorExtractor<O> : IndicatorExtractor<SignalStrength, O> {

    /**
     * This method can be used to extract a value.
     *
     * @param signalStrength [SignalStrength]
     * @param position       position of the value
     * @return value in the signal strength
     */
    fun extractValue(signalStrength: SignalStrength, position: Int): Int? {
        val signalStrengthRaw = signalStrength.toString()

        // Every single space separates values, so a double space produces an empty token that
        // still takes a position. For example, "x 12 -3" at position 1 gives 12.
        val split = signalStrengthRaw.split(" ").toTypedArray()

        // An out-of-range position returns null. Position is expected to be non-negative.
        return if (split.size > position) {
            try {
                // A token that is not an integer, such as a label, gives null instead of throwing.
                split[position].trim { it <= ' ' }.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        } else null
    }
}
