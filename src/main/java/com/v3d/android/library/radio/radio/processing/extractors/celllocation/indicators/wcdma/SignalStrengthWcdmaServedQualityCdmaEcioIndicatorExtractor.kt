/*
 * Reads the result of the getCdmaEcio method of a SignalStrength through the injected reflection
 * helper, passing only the method name in METHOD, and hands it back as an Int.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma

import android.telephony.SignalStrength

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

class SignalStrengthWcdmaServedQualityCdmaEcioIndicatorExtractor(
    private val mSignalStrengthReflectionHelper: ReflectionHelper<SignalStrength>?
) : IndicatorExtractor<SignalStrength, Int> {

    override fun extract(source: SignalStrength): Int? {
        // Yields null when no helper was given; the safe cast also turns any non-Int result,
        // including null, into null.
        return mSignalStrengthReflectionHelper?.getValue(
            source,
            METHOD
        ) as? Int
    }

    companion object {
        /**
         * Wcdma CDMA Ecio method.
         */
        const val METHOD = "getCdmaEcio"
    }
}
