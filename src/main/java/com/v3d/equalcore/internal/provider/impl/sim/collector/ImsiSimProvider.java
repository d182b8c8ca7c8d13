/*
 * Supplies the subscriber id as a String through SimFilterQuery. It also overrides isSkipped so
 * that the anonymous filter held in the inherited filter field decides whether the value is
 * skipped.
 */
package com.v3d.equalcore.internal.provider.impl.sim.collector;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimFilterQuery;
import com.v3d.equalcore.internal.indicator.IndicatorExtractor2;
import com.v3d.equalcore.internal.indicator.IndicatorValidator2;

import java.util.List;

public class ImsiSimProvider extends SimFilterQuery<SimTelephonyInfo, String, String> {

    /**
     * Uses the three-argument super constructor, which also receives the anonymous filter
     * alongside the extractors and validator.
     */
    public ImsiSimProvider(
            List<? extends IndicatorExtractor2<SimTelephonyInfo, String>> reader,
            IndicatorValidator2<SimTelephonyInfo, String> validator,
            KpiAnonymousFilter anonymousFilter){
        super(reader, validator, anonymousFilter);

    }


    /**
     * Reports skipped exactly when the filter asks for IMSI anonymisation. When the filter field
     * is null, the value is reported as skipped on every call.
     */
    @Override
    public boolean isSkipped() {
        if(filter != null)
            return filter.shouldBeAnonymous(AnonymousFilter.IMSI);
        // by default returns true
        return true;
    }
}
