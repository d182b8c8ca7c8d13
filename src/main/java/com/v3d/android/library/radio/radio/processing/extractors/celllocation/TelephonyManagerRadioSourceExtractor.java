package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

/** MCC and MNC read from the network operator code (TelephonyManager.getNetworkOperator). */
public final class TelephonyManagerRadioSourceExtractor extends RadioSourceExtractor<String> {
    public TelephonyManagerRadioSourceExtractor(RadioKpiProcessor<String, ?, String> mcc, RadioKpiProcessor<String, ?, String> mnc) {
        super(null, mcc, mnc, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }
}
