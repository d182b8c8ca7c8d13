/*
 * Reads the RSRQ of an LTE cell's signal strength as an Int, or null. On API 26 and later it calls
 * the public getter directly. On older releases it asks the optional helper for the value of the
 * method named "getRsrq".
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte

import android.os.Build
import android.telephony.CellInfoLte
import android.telephony.CellSignalStrengthLte

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * [ServedQualityLte]
 */
internal class CellInfoLteServedQualityIndicatorExtractor(private val mCellSignalStrengthLteReflectionHelper: ReflectionHelper<CellSignalStrengthLte>?) : IndicatorExtractor<CellInfoLte, Int?> {
    /**
     * {@inheritDoc}
     */
    override fun extract(source: CellInfoLte): Int? {
        // The direct getter is used from API 26 (O); older devices fall through to the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return source.cellSignalStrength.rsrq
        }
        // The result is null when the helper is absent, or when the value it returns is null or
        // not an Int.
        return mCellSignalStrengthLteReflectionHelper?.getValue(source.cellSignalStrength, "getRsrq") as? Int
    }
}
