/*
 * Sets up the parent radio source extractor for NR cell info with thirteen KPI processors:
 * operator name and codes, NR cell identity, tracking area, PCI, channel number, served signal and
 * quality, SNR, and the three SS readings. Unlike the GSM and LTE extractors, it passes no null
 * padding. The mcc and mnc processors are typed String to String here, not wildcard input. A
 * no-argument constructor builds the same extractor with every processor unset.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import android.telephony.CellInfoNr;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

/**
 * NR source extractor.
 */
public final class CellInfoNrRadioSourceExtractor extends RadioSourceExtractor<CellInfoNr> {

    /**
     * nciProcessor is typed Long, while the other numeric processors use Integer.
     */
    public CellInfoNrRadioSourceExtractor(RadioKpiProcessor<CellInfoNr, CharSequence, String> operatorNameProcessor,
                                          RadioKpiProcessor<CellInfoNr, String, String> mccProcessor,
                                          RadioKpiProcessor<CellInfoNr, String, String> mncProcessor,
                                          RadioKpiProcessor<CellInfoNr, Long, Long> nciProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> tacProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> pciProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> earfcnProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> servedSignalProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> servedQualityProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> snrProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> ssRsrpProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> ssRsrqProcessor,
                                          RadioKpiProcessor<CellInfoNr, Integer, Integer> ssSinrProcessor) {

        // The thirteen arguments are matched to the parent by position alone, so nciProcessor must
        // stay fourth and the SS RSRP, RSRQ and SINR processors must stay last, in that order.
        super(operatorNameProcessor,
                mccProcessor,
                mncProcessor,
                nciProcessor,
                tacProcessor,
                pciProcessor,
                earfcnProcessor,
                servedSignalProcessor,
                servedQualityProcessor,
                snrProcessor,
                ssRsrpProcessor,
                ssRsrqProcessor,
                ssSinrProcessor);
    }

    /**
     * Builds an extractor with every processor null, by going through the full constructor so that
     * its super call still runs.
     */
    public CellInfoNrRadioSourceExtractor() {
        // Each null fills one parameter; all thirteen are needed for this call to resolve to the
        // constructor above.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

}
