/*
 * Binds SimKpiProcessor to Integer values read from a TelephonyManagerWrapper and returned
 * unchanged in type. It defines no logic of its own, and the count it yields comes from the
 * supplied extractors.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

import java.util.List;

/**
 * {@link PhoneCountSimProcessor}
 */

public final class PhoneCountSimProcessor extends SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> {
    /**
     * Forwards the extractor list and the validator to the two-argument super constructor, with no
     * converters and no filter.
     */
    public PhoneCountSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, Integer>> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, Integer> indicatorValidator) {
        super(indicatorExtractors, indicatorValidator);
    }
}
