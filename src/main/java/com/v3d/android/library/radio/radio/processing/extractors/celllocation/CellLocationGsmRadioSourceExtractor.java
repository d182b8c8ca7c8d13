package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import android.telephony.gsm.GsmCellLocation;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

/** Cell id and LAC of a GSM cell location. */
public final class CellLocationGsmRadioSourceExtractor extends RadioSourceExtractor<GsmCellLocation> {
    public CellLocationGsmRadioSourceExtractor(RadioKpiProcessor<GsmCellLocation, Integer, Integer> cid,
                                               RadioKpiProcessor<GsmCellLocation, Integer, Integer> lac) {
        super(null, null, null, cid, lac, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }
}
