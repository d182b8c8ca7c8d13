/*
 * Provides the SIM status. Extractors yield Integer values, the converters are typed Integer to
 * EQSimStatus, and the validator is typed on EQSimStatus.
 */
package com.v3d.equalcore.internal.provider.impl.sim.collector;

import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimFilterQuery;
import com.v3d.equalcore.internal.indicator.IndicatorConverter2;
import com.v3d.equalcore.internal.indicator.IndicatorExtractor2;
import com.v3d.equalcore.internal.indicator.IndicatorValidator2;

import java.util.List;

public class SimStatusProvider extends SimFilterQuery<SimTelephonyInfo, Integer, EQSimStatus> {

    /**
     * The list named validator holds the converters, and extractor holds the EQSimStatus
     * validator. Both go to the three-argument super constructor in that order.
     */
    public SimStatusProvider(
            List<? extends IndicatorExtractor2<SimTelephonyInfo, Integer>> reader,
            List<? extends IndicatorConverter2<SimTelephonyInfo, Integer, EQSimStatus>> validator,
            IndicatorValidator2<SimTelephonyInfo, EQSimStatus> extractor) {
        super(reader, validator, extractor);
    }


}
