/*
 * Produces a String value from a TelephonyManagerWrapper through the inherited extractor and
 * validator pipeline. It overrides isAnonymous so that the value is treated as anonymous unless a
 * KpiAnonymousFilter is present and declines the IMSI category. The filter is handed to the
 * superclass at construction and read back through getKpiAnonymousFilter each time isAnonymous
 * runs.
 */
package com.v3d.android.library.radio.sim.processing.processors;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;

import java.util.List;

/**
 * {@link ImsiSimProcessor}
 * This class provide a SimKpiProcessor to get Imsi
 */

public final class ImsiSimProcessor extends SimKpiProcessor<TelephonyManagerWrapper, String, String> {
    /**
     * The filter argument may be null. isAnonymous then reports true, so a processor built without
     * a filter always treats its value as anonymous.
     */
    public ImsiSimProcessor(final List<? extends IndicatorExtractor<TelephonyManagerWrapper, String>> indicatorExtractors, final IndicatorValidator<TelephonyManagerWrapper, String> indicatorValidator, final KpiAnonymousFilter kpiAnonymousFilter) {
        super(indicatorExtractors, indicatorValidator, kpiAnonymousFilter);
    }

    @Override
    public boolean isAnonymous() {
        KpiAnonymousFilter kpiAnonymousFilter = getKpiAnonymousFilter();
        // Null means anonymize, so the default is to hide the value. When a filter exists, only
        // its answer for AnonymousFilter.IMSI counts. For example, with a filter that returns
        // false for IMSI, the result is false.
        return kpiAnonymousFilter == null || kpiAnonymousFilter.shouldBeAnonymous(AnonymousFilter.IMSI);
    }
}

//EOF
