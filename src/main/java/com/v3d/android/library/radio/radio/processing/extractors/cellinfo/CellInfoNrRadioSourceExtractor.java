package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import android.telephony.CellInfoNr;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

/**
 * NR source extractor.
 */
public final class CellInfoNrRadioSourceExtractor extends RadioSourceExtractor<CellInfoNr> {

    /**
     * pciKpiProcessor is typed Long here, while the LTE extractor uses Integer for it.
     */
    public CellInfoNrRadioSourceExtractor(RadioKpiProcessor<CellInfoNr, CharSequence, String> mncKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, String, String> mccKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, String, String> eciKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Long, Long> pciKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> lacKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> tacKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> rsrqKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> rsrpKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> rssiKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> rssiDbmKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> tadvKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> rxLevKpiProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> rxQualKpiProcessor) {

        // Calls the parent's 13-argument constructor, so no null padding is needed. The order of
        // the 13 processors must still match the parent's parameters.
        super(mncKpiProcessor,
                mccKpiProcessor,
                eciKpiProcessor,
                pciKpiProcessor,
                lacKpiProcessor,
                tacKpiProcessor,
                rsrqKpiProcessor,
                rsrpKpiProcessor,
                rssiKpiProcessor,
                rssiDbmKpiProcessor,
                tadvKpiProcessor,
                rxLevKpiProcessor,
                rxQualKpiProcessor);
    }

    /**
     * Passes null for all 13 processors, leaving every slot empty.
     */
    public CellInfoNrRadioSourceExtractor() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

}
