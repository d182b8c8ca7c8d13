/*
 * Binds the WCDMA KPI processors to the generic extractor base, so that
 * CellInfoSourceProcessor.buildWcdma can run them on a CellInfoWcdma and then read back their
 * results.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import android.telephony.CellInfoWcdma;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

public final class CellInfoWcdmaRadioSourceExtractor extends RadioSourceExtractor<CellInfoWcdma> {
    /**
     * Supplies processors for operator name, MCC, MNC, CID, LAC, RSSI, PSC, RNC and served signal;
     * every other superclass slot gets null.
     */
    public CellInfoWcdmaRadioSourceExtractor(RadioKpiProcessor<CellInfoWcdma, CharSequence, String> operatorNameProcessor, RadioKpiProcessor<CellInfoWcdma, ?, String> mccProcessor, RadioKpiProcessor<CellInfoWcdma, ?, String> mncProcessor, RadioKpiProcessor<CellInfoWcdma, Integer, Integer> cidProcessor, RadioKpiProcessor<CellInfoWcdma, Integer, Integer> lacProcessor, RadioKpiProcessor<CellInfoWcdma, Integer, Integer> rssiDbmProcessor, RadioKpiProcessor<CellInfoWcdma, Integer, Integer> pscProcessor, RadioKpiProcessor<CellInfoWcdma, Integer, Integer> rncProcessor, RadioKpiProcessor<CellInfoWcdma, Integer, Integer> servedSignalProcessor) {
        // Arguments are positional. The null after lacProcessor and the run of nulls after
        // servedSignalProcessor fill slots that WCDMA does not use, so moving a processor changes
        // which KPI it feeds.
        super(operatorNameProcessor, mccProcessor, mncProcessor, cidProcessor, lacProcessor, null, rssiDbmProcessor, pscProcessor, rncProcessor, servedSignalProcessor, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 33553408, null);
    }
}
