/*
 * Builds a SimKpiProcessor that extracts and returns String values from a TelephonyManagerWrapper,
 * with optional String-to-String converters. The two constructors form a chain: the short one
 * passes null converters to the long one, which forwards everything plus a null final argument to
 * the superclass.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

import java.util.List;

/**
 * {@link MncSimProcessor}
 * This class provide a SimKpiProcessor to get Mnc
 */

public final class MncSimProcessor extends SimKpiProcessor<TelephonyManagerWrapper, String, String> {

    /**
     * Constructor for the no-conversion case. It reuses the full constructor so that there is only
     * one place that calls super.
     */
    public MncSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, String>> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, String> indicatorValidator) {
        this(indicatorExtractors, null, indicatorValidator);
    }

    /**
     * Every instance reaches the superclass through this call. Converters may be null when it is
     * reached from the short constructor, and the last argument is always null, so no anonymity
     * filter is set here.
     */
    public MncSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, String>> indicatorExtractors, final List<? extends IndicatorConverter<TelephonyManagerWrapper, String, String>> indicatorConverters, final IndicatorValidator<TelephonyManagerWrapper, String> indicatorValidator) {
        super(indicatorExtractors, indicatorConverters, indicatorValidator, null);
    }
}
//EOF
