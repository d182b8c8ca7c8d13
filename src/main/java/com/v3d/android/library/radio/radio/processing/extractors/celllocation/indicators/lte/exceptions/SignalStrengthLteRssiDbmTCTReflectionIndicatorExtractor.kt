package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions

import android.telephony.SignalStrength

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * Reads the LTE signal strength from SignalStrength by reflection, for TCT devices.
 *
 * @param mSignalStrengthReflectionHelper Reflection helper for TCT specific.
 */
class SignalStrengthLteRssiDbmTCTReflectionIndicatorExtractor(
    private val mSignalStrengthReflectionHelper: ReflectionHelper<SignalStrength>?
) : IndicatorExtractor<SignalStrength, Int> {

    /**
     * Returns null when no helper was given or the reflected result is not an Int. Both names are
     * passed, the misspelled one first.
     */
    override fun extract(source: SignalStrength): Int? {
        return mSignalStrengthReflectionHelper?.getValue(
            source,
            FIX_METHOD,
            METHOD
        ) as? Int
    }

    companion object {
        /**
         * TCT method name, with its misspelling.
         */
        const val FIX_METHOD = "getLteSignalStrenght"

        /**
         * Alternative method name.
         */
        const val METHOD = "getLteSignalStrength"
    }
}
