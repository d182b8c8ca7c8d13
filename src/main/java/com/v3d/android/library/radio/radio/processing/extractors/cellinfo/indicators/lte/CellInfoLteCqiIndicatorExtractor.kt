/*
 * Reads the CQI of an LTE cell's signal strength as an Int, or null. From API 26, where getCqi is
 * public, it calls the getter directly. On older releases it asks the optional helper for the
 * value of the method named "getCqi".
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte

import android.os.Build
import android.telephony.CellInfoLte
import android.telephony.CellSignalStrengthLte

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * [CqiLte]
 */
internal class CellInfoLteCqiIndicatorExtractor(
    private val mCellSignalStrengthLteReflectionHelper: ReflectionHelper<CellSignalStrengthLte>?
) : IndicatorExtractor<CellInfoLte, Int?> {
    /**
     * {@inheritDoc}
     */
    override fun extract(source: CellInfoLte): Int? {
        // Build.VERSION_CODES.O is API 26. Only below it does the call go through the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return source.cellSignalStrength.cqi
        }
        // The safe call and as? turn each failure into null: a null helper, a null result, or a
        // result that is not an Int.
        return mCellSignalStrengthLteReflectionHelper?.getValue(source.cellSignalStrength, "getCqi") as? Int
    }
}
