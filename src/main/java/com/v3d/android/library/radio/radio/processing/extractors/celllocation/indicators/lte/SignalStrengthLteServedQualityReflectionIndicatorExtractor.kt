/*
 * Reads the LTE RSRQ of a SignalStrength by asking the optional helper for the value of the method
 * named in METHOD. Nothing is read directly, so every result depends on the helper.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte

import android.telephony.SignalStrength

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * [ServedQualityLte]
 */
internal class SignalStrengthLteServedQualityReflectionIndicatorExtractor(private val mSignalStrengthReflectionHelper: ReflectionHelper<SignalStrength>?) : IndicatorExtractor<SignalStrength, Int?> {
    /**
     * {@inheritDoc}
     */
    override fun extract(source: SignalStrength): Int? {
        // The safe call and as? give null for a null helper, a null result or a non-Int result.
        return mSignalStrengthReflectionHelper?.getValue(source, METHOD) as? Int
    }

    /**
     * Holds the method name handed to the helper on each extract call.
     */
    companion object {
        /**
         * Method to call
         */
        const val METHOD = "getLteRsrq"
    }
}
