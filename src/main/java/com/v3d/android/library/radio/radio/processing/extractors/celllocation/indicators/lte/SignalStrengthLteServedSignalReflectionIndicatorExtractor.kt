/*
 * Reads the LTE RSRP of a SignalStrength by asking the optional helper for the value of the method
 * named in METHOD. No SDK-version branch exists here, so every call goes through the helper.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte

import android.telephony.SignalStrength

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * [ServedSignalLte]
 */
internal class SignalStrengthLteServedSignalReflectionIndicatorExtractor(private val mSignalStrengthReflectionHelper: ReflectionHelper<SignalStrength>?) : IndicatorExtractor<SignalStrength, Int?> {

    /**
     * {@inheritDoc}
     */
    override fun extract(source: SignalStrength): Int? {
        // Null comes back when the helper is null, or when its value is null or not an Int.
        return mSignalStrengthReflectionHelper?.getValue(source, METHOD) as? Int
    }

    /**
     * Holds the method name handed to the helper on each extract call.
     */
    companion object {
        /**
         * Method to call
         */
        const val METHOD = "getLteRsrp"
    }
}
