/*
 * Reads the LTE RSSNR of a SignalStrength by asking the optional helper for the value of the
 * method named in METHOD. Every call depends on the helper, because no direct getter is tried.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte

import android.telephony.SignalStrength

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * [SnrLte]
 */
internal class SignalStrengthLteSnrReflectionIndicatorExtractor(private val mSignalStrengthReflectionHelper: ReflectionHelper<SignalStrength>?) : IndicatorExtractor<SignalStrength, Int?> {
    /**
     * {@inheritDoc}
     */
    override fun extract(source: SignalStrength): Int? {
        // A null helper, a null result or a non-Int result all yield null.
        return mSignalStrengthReflectionHelper?.getValue(source, METHOD) as? Int
    }

    /**
     * Holds the method name handed to the helper on each extract call.
     */
    companion object {
        /**
         * Method to call
         */
        const val METHOD = "getLteRssnr"
    }
}
