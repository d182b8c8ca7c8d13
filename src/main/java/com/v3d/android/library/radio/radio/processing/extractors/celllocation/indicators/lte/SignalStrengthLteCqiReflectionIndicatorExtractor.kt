/*
 * Reads the LTE CQI of a SignalStrength by asking the optional helper for the value of the method
 * named in METHOD. There is no SDK-version branch, so every call depends on the helper.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte

import android.telephony.SignalStrength

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * [CqiLte]
 */
internal class SignalStrengthLteCqiReflectionIndicatorExtractor(private val mSignalStrengthReflectionHelper: ReflectionHelper<SignalStrength>?) : IndicatorExtractor<SignalStrength, Int?> {
    /**
     * {@inheritDoc}
     */
    override fun extract(source: SignalStrength): Int? {
        // Returns null when the helper is null, or when its result is null or not an Int.
        return mSignalStrengthReflectionHelper?.getValue(source, METHOD) as? Int
    }

    /**
     * METHOD is the only place the method name is set, so changing it changes what the helper is
     * asked for.
     */
    companion object {
        /**
         * Method to call
         */
        const val METHOD = "getLteCqi"
    }
}
