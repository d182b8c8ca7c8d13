/*
 * Specializes SimKpiProcessor for a TelephonyManagerWrapper source, with Integer as both the
 * extracted type and the final type. Because the two types match, no converter is needed to change
 * the value type. All the extraction and validation work stays in the superclass, which gets the
 * caller's extractors and validator unchanged.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

import java.util.List;

/**
 * SIM Processor, Default subscription Id used for data.
 */
public final class DefaultDataSubscriptionIdSimProcessor extends
        SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> {

    /**
     * Passes only the extractors and the validator to the superclass. Unlike MccSimProcessor or
     * ImsiSimProcessor, it gives no converter list and no KpiAnonymousFilter.
     */
    public DefaultDataSubscriptionIdSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, Integer>> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, Integer> indicatorValidator) {
        super(indicatorExtractors, indicatorValidator);
    }

}
