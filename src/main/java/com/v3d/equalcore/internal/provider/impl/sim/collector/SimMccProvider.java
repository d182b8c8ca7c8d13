/*
 * Provides the SIM MCC as a String. It gives SimFilterQuery a list of extractors, a list of
 * String-to-String converters and one validator.
 */
package com.v3d.equalcore.internal.provider.impl.sim.collector;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimFilterQuery;
import com.v3d.equalcore.internal.indicator.IndicatorConverter2;
import com.v3d.equalcore.internal.indicator.IndicatorExtractor2;
import com.v3d.equalcore.internal.indicator.IndicatorValidator2;

import java.util.List;

public class SimMccProvider extends SimFilterQuery<SimTelephonyInfo, String, String> {

    /**
     * The list named validator carries the IndicatorConverter2 converters, and extractor carries
     * the IndicatorValidator2. Both go to the super constructor in that order.
     */
    public SimMccProvider(List<? extends IndicatorExtractor2<SimTelephonyInfo, String>> reader,
                              List<? extends IndicatorConverter2<SimTelephonyInfo, String, String>> validator,
                              IndicatorValidator2<SimTelephonyInfo, String> extractor) {
        super(reader, validator, extractor);
    }


}
