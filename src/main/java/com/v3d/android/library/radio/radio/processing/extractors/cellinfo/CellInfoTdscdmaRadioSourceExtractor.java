package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import android.telephony.CellInfoTdscdma;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

/**
 * KPIs of a TD-SCDMA cell. The cell parameter id fills the PSC slot, the UARFCN the frequency
 * (EARFCN) slot, the dBm the RSSI and the RSCP the served signal; the ASU and level have no slot.
 */
public final class CellInfoTdscdmaRadioSourceExtractor extends RadioSourceExtractor<CellInfoTdscdma> {

    public CellInfoTdscdmaRadioSourceExtractor(RadioKpiProcessor<CellInfoTdscdma, CharSequence, String> operatorName,
                                               RadioKpiProcessor<CellInfoTdscdma, ?, String> mcc,
                                               RadioKpiProcessor<CellInfoTdscdma, ?, String> mnc,
                                               RadioKpiProcessor<CellInfoTdscdma, Integer, Integer> cid,
                                               RadioKpiProcessor<CellInfoTdscdma, Integer, Integer> lac,
                                               RadioKpiProcessor<CellInfoTdscdma, Integer, Integer> cpid,
                                               RadioKpiProcessor<CellInfoTdscdma, Integer, Integer> uarfcn,
                                               RadioKpiProcessor<CellInfoTdscdma, Integer, Integer> asuLevel,
                                               RadioKpiProcessor<CellInfoTdscdma, Integer, Integer> dbm,
                                               RadioKpiProcessor<CellInfoTdscdma, Integer, Integer> level,
                                               RadioKpiProcessor<CellInfoTdscdma, Integer, Integer> rscp) {
        super(operatorName, mcc, mnc, cid, lac, null, dbm, cpid, null, rscp, null, null, null, null, null, null, null,
                uarfcn, null, null, null, null, null, null, null);
    }

    /** Below API 29 there is nothing to read. */
    public CellInfoTdscdmaRadioSourceExtractor() {
        super();
    }
}
