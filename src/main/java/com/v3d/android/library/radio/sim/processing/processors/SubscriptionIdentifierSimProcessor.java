/*
 * A SimKpiProcessor yielding Integer values from a TelephonyManagerWrapper and built from exactly
 * one extractor. All behaviour, including validation, is inherited. The class only fixes the
 * generic types and the constructor shape.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

/**
 * {@link SubscriptionIdentifierSimProcessor}
 */
public final class SubscriptionIdentifierSimProcessor extends SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> {

    /**
     * Takes one extractor, not a list, although the parameter name is plural. The super call puts
     * null between the extractor and the validator, matching SlotIndexSimProcessor.
     */
    public SubscriptionIdentifierSimProcessor(final IndicatorExtractor<TelephonyManagerWrapper, Integer> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, Integer> indicatorValidator) {
        super(indicatorExtractors, null, indicatorValidator);
    }

}
//EOF
