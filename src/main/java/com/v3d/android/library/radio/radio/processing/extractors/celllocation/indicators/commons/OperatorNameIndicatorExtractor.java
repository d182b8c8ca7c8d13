/*
 * Reads the long alphanumeric operator name of a ServiceState and returns it as a CharSequence
 * indicator.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons;

import android.telephony.ServiceState;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;

import kotlin.jvm.internal.Intrinsics;

public final class OperatorNameIndicatorExtractor implements IndicatorExtractor<ServiceState, CharSequence> {
    @Override
    public CharSequence extract(ServiceState source) {
        if (source != null) {
            return source.getOperatorAlphaLong();
        }
        // A null state makes Kotlin's parameter check throw, so the name is read only from a
        // non-null source.
        Intrinsics.checkNotNullParameter(null, "source");
        throw null;
    }
}
