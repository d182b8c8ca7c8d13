/*
 * Packages four GsmCellLocation processors (CID, LAC, PSC and RNC) into a RadioSourceExtractor and
 * leaves its other slots null. CellLocationSourceProcessor runs them when the network generation
 * has ordinal 2 and copies the matching getters into the cell information.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import android.telephony.gsm.GsmCellLocation;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

public final class CellLocationWcdmaRadioSourceExtractor extends RadioSourceExtractor<GsmCellLocation> {
    /**
     * Arguments pass through without a null check. Only their position in the super call decides
     * which base parameter receives each one.
     */
    public CellLocationWcdmaRadioSourceExtractor(RadioKpiProcessor<GsmCellLocation, Integer, Integer> cidProcessor, RadioKpiProcessor<GsmCellLocation, Integer, Integer> lacProcessor, RadioKpiProcessor<GsmCellLocation, Integer, Integer> pscProcessor, RadioKpiProcessor<GsmCellLocation, Integer, Integer> rncProcessor) {
        // Default-arguments constructor: the mask flags the parameters left at their defaults
        super(
                null,
                null,
                null,
                cidProcessor,
                lacProcessor,
                null,
                null,
                pscProcessor,
                rncProcessor,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                33554023,
                null
        );
    }
}
