/*
 * Reads the RSSNR of an LTE cell's signal strength as an Int, or null. From API 26 it calls the
 * public getter directly. Below that it asks the optional helper for the value of the method named
 * "getRssnr".
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte

import android.os.Build
import android.telephony.CellInfoLte
import android.telephony.CellSignalStrengthLte

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor
import com.v3d.android.library.core.reflection.ReflectionHelper

/**
 * [SnrLte]
 */
internal class CellInfoLteSnrIndicatorExtractor(private val mCellSignalStrengthLteReflectionHelper: ReflectionHelper<CellSignalStrengthLte>?) : IndicatorExtractor<CellInfoLte, Int?> {
    /**
     * {@inheritDoc}
     */
    override fun extract(source: CellInfoLte): Int? {
        // Build.VERSION_CODES.O is API 26. Only older releases reach the helper call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return source.cellSignalStrength.rssnr
        }
        // A missing helper, a null result or a non-Int result all give null here.
        return mCellSignalStrengthLteReflectionHelper?.getValue(source.cellSignalStrength, "getRssnr") as? Int
    }
}
