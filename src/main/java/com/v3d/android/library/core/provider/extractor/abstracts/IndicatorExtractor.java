package com.v3d.android.library.core.provider.extractor.abstracts;

/**
 * Base interface to extract a KPI. If it can't, the processor will return null.
 */
public interface IndicatorExtractor<S, O> {
    /**
     * Return null to let the processor try its next extractor. KpiProcessor never passes a null
     * source.
     */
    O extract(S source);
}
