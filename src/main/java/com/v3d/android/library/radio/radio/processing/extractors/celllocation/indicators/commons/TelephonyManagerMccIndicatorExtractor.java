/*
 * Parses the mobile country code from an operator numeric string by taking its first three
 * characters, and returns null whenever the string does not qualify.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons;

import android.text.TextUtils;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

import kotlin.jvm.internal.Intrinsics;

public final class TelephonyManagerMccIndicatorExtractor implements IndicatorExtractor<String, Integer> {
    private final Integer extractMcc(String source) {
        // Only strings longer than three characters and made wholly of digits are parsed, so
        // "20801" gives 208 while "208" or "2080a" give null.
        if (!TextUtils.isEmpty(source) && source.length() > 3 && TextUtils.isDigitsOnly(source)) {
            try {
                // The MCC is the first three digits of the operator code
                String substring = source.substring(0, 3);
                Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                return Integer.valueOf(Integer.parseInt(substring));
            } catch (NumberFormatException unused) {
            }
        }
        return null;
    }

    @Override
    public Integer extract(String source) {
        if (source != null) {
            return extractMcc(source);
        }
        // A null string makes Kotlin's parameter check throw instead of returning null.
        Intrinsics.checkNotNullParameter(null, "source");
        throw null;
    }
}
