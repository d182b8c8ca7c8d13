/*
 * Fixes SimKpiProcessor's generic types to a TelephonyManagerWrapper input with an Integer raw
 * value and an Integer result. The class adds no behaviour of its own. Anything passed to its
 * constructor goes straight to the superclass, which runs the extraction and validation.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

import java.util.List;

/**
 * SIM Processor, Default subscription Id used for sms.
 */
public final class DefaultSmsSubscriptionIdSimProcessor extends
        SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> {

    /**
     * Uses the two-argument super constructor, so this processor is built without converters and
     * without an anonymity filter. The extractor list and the validator are forwarded exactly as
     * given.
     */
    public DefaultSmsSubscriptionIdSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, Integer>> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, Integer> indicatorValidator) {
        super(indicatorExtractors, indicatorValidator);
    }

}
