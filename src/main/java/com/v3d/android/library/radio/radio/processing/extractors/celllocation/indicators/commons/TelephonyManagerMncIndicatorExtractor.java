/*
 * Parses the mobile network code from an operator numeric string as everything after its first
 * three characters, and returns null when that part is missing or is not a number.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons;

import android.text.TextUtils;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

import kotlin.jvm.internal.Intrinsics;

public final class TelephonyManagerMncIndicatorExtractor implements IndicatorExtractor<String, Integer> {
    private final Integer extractMnc(String source) {
        if (TextUtils.isEmpty(source) || source.length() <= 3) {
            return null;
        }
        try {
            // The MNC follows the three MCC digits of the operator code
            String substring = source.substring(3);
            Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.String).substring(startIndex)");
            // Leading zeros are dropped, so "20801" gives 1 and "310260" gives 260, while a tail
            // such as "208ab" makes parseInt throw and yields null.
            return Integer.valueOf(Integer.parseInt(substring));
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    @Override
    public Integer extract(String source) {
        if (source != null) {
            return extractMnc(source);
        }
        Intrinsics.checkNotNullParameter(null, "source");
        throw null;
    }
}
