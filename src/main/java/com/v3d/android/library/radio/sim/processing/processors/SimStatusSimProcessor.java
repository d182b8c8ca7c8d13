/*
 * Extracts a raw Integer from a TelephonyManagerWrapper, but its result type is SimStatus, so the
 * validator checks SimStatus values rather than raw integers. The only Integer-to-SimStatus
 * mapping this class accepts is the IndicatorConverter list. The short constructor chains into the
 * long one with null converters, and the long one calls the superclass with a null final argument.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.SimStatus;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

import java.util.List;

/**
 * {@link SimStatusSimProcessor}
 * This class provide a SimKpiProcessor to get SimStatus
 */

public final class SimStatusSimProcessor extends SimKpiProcessor<TelephonyManagerWrapper, Integer, SimStatus> {

    public SimStatusSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, Integer>> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, SimStatus> indicatorValidator) {
        // Passes null converters. The validator is still typed on SimStatus, so with this form the
        // superclass alone determines how an Integer becomes a SimStatus.
        this(indicatorExtractors, null, indicatorValidator);
    }
    public SimStatusSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, Integer>> indicatorExtractors, final List<? extends IndicatorConverter<TelephonyManagerWrapper, Integer, SimStatus>> indicatorConverters, final IndicatorValidator<TelephonyManagerWrapper, SimStatus> indicatorValidator) {
        // Single route to the superclass for both constructors. The trailing null means no
        // anonymity filter is set, and isAnonymous is inherited unchanged.
        super(indicatorExtractors, indicatorConverters, indicatorValidator, null);
    }

}
//EOF
