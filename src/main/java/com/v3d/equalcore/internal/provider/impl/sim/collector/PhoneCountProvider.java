/*
 * Supplies the phone count through SimFilterQuery without adding any behaviour of its own. Both
 * its extracted and its output type parameters are Integer.
 */
package com.v3d.equalcore.internal.provider.impl.sim.collector;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimFilterQuery;
import com.v3d.equalcore.internal.indicator.IndicatorExtractor2;
import com.v3d.equalcore.internal.indicator.IndicatorValidator2;

import java.util.List;

public class PhoneCountProvider extends SimFilterQuery<SimTelephonyInfo, Integer, Integer> {

    /**
     * Hands the extractor list and the validator straight to the two-argument SimFilterQuery
     * constructor, without a converter list.
     */
    public PhoneCountProvider(List<? extends IndicatorExtractor2<SimTelephonyInfo, Integer>> reader, IndicatorValidator2<SimTelephonyInfo, Integer> validator) {
        super(reader, validator);
    }


}
