/*
 * Adds an optional KpiAnonymousFilter to KpiProcessor. Every constructor funnels into the
 * four-argument list form. Single extractors and converters are wrapped in one-element lists, an
 * absent converter becomes a null list rather than a list holding null, and an absent filter
 * becomes null. The filter is only stored and exposed here; the extractor list, converter list and
 * validator go to KpiProcessor unchanged.
 */
package com.v3d.android.library.radio.sim.processing.abstracts;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.core.provider.extractor.abstracts.KpiProcessor;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Sim extractor processor
 */
public class SimKpiProcessor<S, I, O> extends KpiProcessor<S, I, O> {
    /**
     * Null whenever the constructor used takes no filter, so readers of getKpiAnonymousFilter must
     * allow for null.
     */
    public final KpiAnonymousFilter kpiAnonymousFilter;

    public final KpiAnonymousFilter getKpiAnonymousFilter() {
        return this.kpiAnonymousFilter;
    }

    public SimKpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractors, List<? extends IndicatorConverter<S, I, O>> indicatorConverters, IndicatorValidator<S, O> indicatorValidator, KpiAnonymousFilter kpiAnonymousFilter) {
        super(indicatorExtractors, indicatorConverters, indicatorValidator);
        this.kpiAnonymousFilter = kpiAnonymousFilter;
    }

    // Default-argument constructor: each set bit of the mask selects the default value of an argument
    public SimKpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractors, List<? extends IndicatorConverter<S, I, O>> indicatorConverters, IndicatorValidator<S, O> indicatorValidator, KpiAnonymousFilter kpiAnonymousFilter, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 nulls the converters and bit 8 the filter; extractors and validator always pass
        // through. Mask 10 sets both, leaving only the extractors and the validator.
        this(indicatorExtractors, (mask & 2) != 0 ? null : indicatorConverters, indicatorValidator, (mask & 8) != 0 ? null : kpiAnonymousFilter);
    }

    // Default-argument constructor: each set bit of the mask selects the default value of an argument
    public SimKpiProcessor(IndicatorExtractor<S, I> indicatorExtractor, IndicatorConverter<S, I, O> indicatorConverter, IndicatorValidator<S, O> indicatorValidator, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 2 is tested; a nulled converter then yields a null converter list in the next
        // constructor.
        this(indicatorExtractor, (mask & 2) != 0 ? null : indicatorConverter, indicatorValidator);
    }

    public SimKpiProcessor(IndicatorExtractor<S, I> indicatorExtractor, IndicatorConverter<S, I, O> indicatorConverter, IndicatorValidator<S, O> indicatorValidator) {
        // A null extractor still becomes a one-element list holding null, and the filter is always
        // null on this path.
        this(Collections.singletonList(indicatorExtractor), indicatorConverter != null ? Collections.singletonList(indicatorConverter) : null, indicatorValidator, null);
    }

    public SimKpiProcessor(IndicatorExtractor<S, I> indicatorExtractor, IndicatorValidator<S, O> indicatorValidator) {
        this(indicatorExtractor, null, indicatorValidator);
    }

    public SimKpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractors, IndicatorValidator<S, O> indicatorValidator) {
        this(indicatorExtractors, null, indicatorValidator, null);
    }

    // Default-argument constructor: each set bit of the mask selects the default value of an argument
    public SimKpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractors, IndicatorValidator<S, O> indicatorValidator, KpiAnonymousFilter kpiAnonymousFilter, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 4 is tested, nulling the filter; converters are always null on this path.
        this(indicatorExtractors, indicatorValidator, (mask & 4) != 0 ? null : kpiAnonymousFilter);
    }

    /**
     * Lets a filter be set without any converters.
     */
    public SimKpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractors, IndicatorValidator<S, O> indicatorValidator, KpiAnonymousFilter kpiAnonymousFilter) {
        this(indicatorExtractors, null, indicatorValidator, kpiAnonymousFilter);
    }
}
