/*
 * Packages four GsmCellLocation processors (CID, TAC, eNodeB and 4G CID) into a
 * RadioSourceExtractor and leaves the other slots null. CellLocationSourceProcessor runs these
 * processors on an LTE cell location and then reads the matching getters.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import android.telephony.gsm.GsmCellLocation;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

public final class CellLocationLteRadioSourceExtractor extends RadioSourceExtractor<GsmCellLocation> {
    /**
     * Arguments are not null-checked here. Each one reaches a base constructor parameter by its
     * position in the super call alone, so moving an argument hands it to a different base
     * parameter.
     */
    public CellLocationLteRadioSourceExtractor(RadioKpiProcessor<GsmCellLocation, Integer, Integer> cidProcessor, RadioKpiProcessor<GsmCellLocation, Integer, Integer> tacProcessor, RadioKpiProcessor<GsmCellLocation, Integer, Integer> eNodeBProcessor, RadioKpiProcessor<GsmCellLocation, Integer, Integer> cid4GProcessor) {
        // Default-arguments constructor: the mask flags the parameters left at their defaults
        super(
                null,
                null,
                null,
                cidProcessor,
                null,
                tacProcessor,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                eNodeBProcessor,
                cid4GProcessor,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                33505239,
                null
        );
    }
}
