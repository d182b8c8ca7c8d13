package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import android.telephony.CellInfoGsm;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

/**
 * Builds a GSM extractor from a fixed set of KPI processors.
 */
public final class CellInfoGsmRadioSourceExtractor extends RadioSourceExtractor<CellInfoGsm> {

    public CellInfoGsmRadioSourceExtractor(RadioKpiProcessor<CellInfoGsm, CharSequence, String> rncKpiProcessor,
                                           RadioKpiProcessor<CellInfoGsm, ?, String> cidKpiProcessor,
                                           RadioKpiProcessor<CellInfoGsm, ?, String> lacKpiProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> rssiKpiProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> rssiDbmKpiProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> tacKpiProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> rxLevKpiProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> rxQualKpiProcessor,
                                           RadioKpiProcessor<CellInfoGsm, Integer, Integer> bsicKpiProcessor) {

        // The parent takes 25 positional processors, and null fills every slot this class does not
        // supply. Only position ties each processor to its slot: rnc, cid, lac, rssi and rssiDbm
        // take 1-5, tac 7, rxLev 10, rxQual 17 and bsic 20. Shifting one argument shifts every
        // later one.
        super(rncKpiProcessor,
                cidKpiProcessor,
                lacKpiProcessor,
                rssiKpiProcessor,
                rssiDbmKpiProcessor,
                null,
                tacKpiProcessor,
                null,
                null,
                rxLevKpiProcessor,
                null,
                null,
                null,
                null,
                null,
                null,
                rxQualKpiProcessor,
                null,
                null,
                bsicKpiProcessor,
                null,
                null,
                null,
                null,
                null);

    }

}
