/*
 * Sets up the parent radio source extractor for GSM cell info by handing the nine supplied KPI
 * processors to the parent constructor by position and filling every other slot with null. The
 * processors cover operator name and codes, cell and location area identity, RSSI and served
 * signal, timing advance and distance from cell. The class adds nothing beyond this constructor,
 * so how a CellInfoGsm object is read comes from the parent and from the processors passed in.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import android.telephony.CellInfoGsm;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

public final class CellInfoGsmRadioSourceExtractor extends RadioSourceExtractor<CellInfoGsm> {

    /**
     * mcc and mnc accept any input type but must produce a String, the operator name processor
     * maps a CharSequence to a String, and the other six map Integer to Integer. No argument is
     * checked, so a null processor reaches the parent exactly like the fixed null slots.
     */
    public CellInfoGsmRadioSourceExtractor(RadioKpiProcessor<CellInfoGsm, CharSequence, String> operatorNameProcessor,
                                           RadioKpiProcessor<CellInfoGsm, ?, String> mccProcessor,
                                           RadioKpiProcessor<CellInfoGsm, ?, String> mncProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> cidProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> lacProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> rssiDbmProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> servedSignalProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> timingAdvanceProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> distanceFromCellProcessor) {

        // The parent takes 25 positional processors, and null fills every slot this class does not
        // supply. Only position ties each processor to its slot: operatorName, mcc, mnc, cid and lac
        // take 1-5, rssiDbm 7, servedSignal 10, timingAdvance 17 and distanceFromCell 20. Shifting
        // one argument shifts every later one.
        super(operatorNameProcessor,
                mccProcessor,
                mncProcessor,
                cidProcessor,
                lacProcessor,
                null,
                rssiDbmProcessor,
                null,
                null,
                servedSignalProcessor,
                null,
                null,
                null,
                null,
                null,
                null,
                timingAdvanceProcessor,
                null,
                null,
                distanceFromCellProcessor,
                null,
                null,
                null,
                null,
                null);

    }

}
