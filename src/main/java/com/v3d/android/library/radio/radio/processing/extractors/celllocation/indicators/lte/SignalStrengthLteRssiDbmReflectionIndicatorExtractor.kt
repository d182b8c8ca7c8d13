/*
 * Reads the LTE signal strength value of a SignalStrength as an Int by asking the optional helper
 * for the method named in METHOD. No direct getter is tried first, so every result comes from the
 * helper.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte

import android.telephony.SignalStrength

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * [RssiDbmLte]
 */
internal class SignalStrengthLteRssiDbmReflectionIndicatorExtractor(private val mSignalStrengthReflectionHelper: ReflectionHelper<SignalStrength>?) : IndicatorExtractor<SignalStrength, Int?> {

    /**
     * {@inheritDoc}
     */
    override fun extract(source: SignalStrength): Int? {
        // The result is null when the helper is null, or when the value it returns is null or not
        // an Int.
        return mSignalStrengthReflectionHelper?.getValue(source, METHOD) as? Int
    }

    /**
     * Holds the method name handed to the helper on each extract call.
     */
    companion object {
        /**
         * Method to call
         */
        const val METHOD = "getLteSignalStrength"
    }
}
