/*
 * Derives the mobile network code by keeping everything after the first three characters of the
 * raw operator string.
 */
package com.v3d.android.library.radio.sim.processing.converters;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class MncConverter implements IndicatorConverter<TelephonyManagerWrapper, String, String> {
    @Override
    public String convert(String initialValue, TelephonyManagerWrapper source) {
        // Null arguments throw through Intrinsics rather than returning null.
        if (initialValue == null) {
            Intrinsics.checkNotNullParameter(null, "initialValue");
            throw null;
        } else if (source == null) {
            Intrinsics.checkNotNullParameter(null, "source");
            throw null;
        } else if (initialValue.length() > 3) {
            try {
                String substring = initialValue.substring(3);
                Intrinsics.checkNotNullExpressionValue((Object) substring, "(this as java.lang.String).substring(startIndex)");
                return substring;
            } catch (Exception unused) {
            }
        }
        return null;
    }
}
