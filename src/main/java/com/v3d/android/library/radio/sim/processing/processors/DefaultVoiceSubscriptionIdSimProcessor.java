/*
 * Another Integer-in, Integer-out SimKpiProcessor reading from a TelephonyManagerWrapper. It only
 * forwards its constructor arguments, so its result depends entirely on which extractors and which
 * validator the caller supplies, and on how the superclass runs them.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

import java.util.List;

/**
 * SIM Processor, Default subscription Id used for voice.
 */
public final class DefaultVoiceSubscriptionIdSimProcessor extends
        SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> {

    /**
     * Forwarding constructor: the extractor list and the validator reach the superclass as they
     * are. No conversion step or anonymity filter is configured by this class.
     */
    public DefaultVoiceSubscriptionIdSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, Integer>> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, Integer> indicatorValidator) {
        super(indicatorExtractors, indicatorValidator);
    }

}
