/*
 * Returns the RSSNR of the first LTE entry in a SignalStrength's per-technology list. It returns
 * null on Android 10 and earlier, and also when the list has no LTE entry.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte;

import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SignalStrengthLteSnrExctrator implements IndicatorExtractor<SignalStrength, Integer> {
    @Override
    public Integer extract(SignalStrength source) {
        if (source == null) {
            // A null source makes Kotlin's parameter check throw before any version test.
            Intrinsics.checkNotNullParameter(null, "source");
            throw null;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Iterable<CellSignalStrength> cellSignalStrengths = source.getCellSignalStrengths();
            Intrinsics.checkNotNullExpressionValue(cellSignalStrengths, "source.cellSignalStrengths");
            // Only CellSignalStrengthLte entries are kept, in list order, so with [NR, LTE a, LTE
            // b] the value is read from LTE a.
            Collection destination = new ArrayList();
            for (Object element : cellSignalStrengths) {
                if (element instanceof CellSignalStrengthLte) {
                    destination.add(element);
                }
            }
            // First LTE signal strength, or null when there is none
            CellSignalStrengthLte cellSignalStrengthLte = (CellSignalStrengthLte) CollectionsKt.firstOrNull((List) destination);
            if (cellSignalStrengthLte != null) {
                return Integer.valueOf(cellSignalStrengthLte.getRssnr());
            }
            return null;
        } else {
            return null;
        }
    }
}
