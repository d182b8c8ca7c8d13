package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import android.telephony.CellInfoLte;

import com.v3d.android.library.radio.radio.model.Band;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

/**
 * LTE source extractor.
 */
public final class CellInfoLteRadioSourceExtractor extends RadioSourceExtractor<CellInfoLte> {

    /**
     * Many parameters share the same Integer processor type, so swapping two of them still
     * compiles and silently assigns the wrong KPI.
     */
    public CellInfoLteRadioSourceExtractor(RadioKpiProcessor<CellInfoLte, CharSequence, String> mncKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, ?, String> mccKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, ?, String> eciKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> pciKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> lacKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> tacKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> rsrqKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> rsrpKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> rssiKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> rssiDbmKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> bsicKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> tadvKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> rxLevKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> rxQualKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> cqiKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> mimoRankKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> snrKpiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Band> bandKpiProcessor) {

        // Slots follow the parameter order, with null at slots 5, 8, 9 and 22-25. Band is slot 21,
        // snr is 20, and rsrq/rsrp are 10/11. The same slot number may carry a different processor
        // than in the GSM extractor, so check each position against the parent.
        super(mncKpiProcessor,
                mccKpiProcessor,
                eciKpiProcessor,
                pciKpiProcessor,
                null,
                lacKpiProcessor,
                tacKpiProcessor,
                null,
                null,
                rsrqKpiProcessor,
                rsrpKpiProcessor,
                rssiKpiProcessor,
                rssiDbmKpiProcessor,
                bsicKpiProcessor,
                tadvKpiProcessor,
                rxLevKpiProcessor,
                rxQualKpiProcessor,
                cqiKpiProcessor,
                mimoRankKpiProcessor,
                snrKpiProcessor,
                bandKpiProcessor,
                null,
                null,
                null,
                null);
    }

}
