/*
 * Reads an LTE indicator from a SignalStrength by checking whether its text form contains "gw".
 * When it does, the Huawei-specific parent's extract handles it. Otherwise the inherited
 * extractValue handles it with index 12.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte;

import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions.SignalStrengthLteCqiGwHuaweiStringIndicatorExtractor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SignalStrengthLteCqiStringIndicatorExtractor extends SignalStrengthLteCqiGwHuaweiStringIndicatorExtractor {
    public static final Companion Companion = new Companion(null);
    /**
     * This index goes only to the non-"gw" path, because the parent's extract is called with the
     * source alone.
     */
    public static final int INDEX = 12;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    @Override
    public Integer extract(SignalStrength source) {
        if (source != null) {
            String text = source.toString();
            Intrinsics.checkNotNullExpressionValue(text, "source.toString()");
            // Strings containing "gw" are parsed by the Huawei-specific parent
            if (!StringsKt.contains(text, "gw", false)) {
                return extractValue(source, INDEX);
            }
            return super.extract(source);
        }
        // A null source makes Kotlin's parameter check throw.
        Intrinsics.checkNotNullParameter(null, "source");
        throw null;
    }
}
