/*
 * Integer-in, Integer-out SimKpiProcessor over a TelephonyManagerWrapper. Unlike most processors
 * here, it is built from a single extractor rather than a list, and it uses a three-argument super
 * constructor with null in the middle.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

/**
 * {@link SlotIndexSimProcessor}
 */
public final class SlotIndexSimProcessor extends SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> {

    /**
     * Despite its plural name, the first parameter is one IndicatorExtractor. It goes to the
     * superclass with null as the middle argument and the validator last.
     */
    public SlotIndexSimProcessor(final IndicatorExtractor<TelephonyManagerWrapper, Integer> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, Integer> indicatorValidator) {
        super(indicatorExtractors, null, indicatorValidator);
    }

}
//EOF
