/*
 * Sets up the parent radio source extractor for LTE cell info with eighteen KPI processors. They
 * cover operator name and codes, two cell identity forms (cid and cid4G) plus eNodeB and PCI,
 * tracking area, RSSI, served signal and quality, CQI and SNR, channel number, bandwidth, timing
 * advance, distance from cell and band. The constructor only forwards them to the parent in a
 * fixed positional order, so extraction behaviour comes from the parent and from the processors
 * passed in.
 */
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
     * tacProcessor goes to slot 6 and leaves slot 5 null, while the GSM extractor puts its
     * location area processor in slot 5, so the two kinds of area code never share a slot.
     * bandProcessor is the only processor whose output is the Band model rather than an Integer or
     * String, and mcc and mnc accept any input type. No argument is checked, so a null processor
     * reaches the parent exactly like the fixed null slots. Changing the parameter order here does
     * not move any slot, but changing the order of arguments in the super call does.
     */
    public CellInfoLteRadioSourceExtractor(RadioKpiProcessor<CellInfoLte, CharSequence, String> operatorNameProcessor,
                                           RadioKpiProcessor<CellInfoLte, ?, String> mccProcessor,
                                           RadioKpiProcessor<CellInfoLte, ?, String> mncProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> cidProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> tacProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> rssiDbmProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> servedSignalProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> servedQualityProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> cqiProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> snrProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> pciProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> eNodeBProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> cid4GProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> timingAdvanceProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> earfcnProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> bandwidthProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Integer> distanceFromCellProcessor,
                                           RadioKpiProcessor<CellInfoLte, Integer, Band> bandProcessor) {

        // Slots follow the parameter order, with null at slots 5, 8, 9 and 22-25. Band is slot 21,
        // snr is 13, and servedSignal/servedQuality are 10/11. The same slot number may carry a
        // different processor than in the GSM extractor, so check each position against the parent.
        super(operatorNameProcessor,
                mccProcessor,
                mncProcessor,
                cidProcessor,
                null,
                tacProcessor,
                rssiDbmProcessor,
                null,
                null,
                servedSignalProcessor,
                servedQualityProcessor,
                cqiProcessor,
                snrProcessor,
                pciProcessor,
                eNodeBProcessor,
                cid4GProcessor,
                timingAdvanceProcessor,
                earfcnProcessor,
                bandwidthProcessor,
                distanceFromCellProcessor,
                bandProcessor,
                null,
                null,
                null,
                null);
    }

}
