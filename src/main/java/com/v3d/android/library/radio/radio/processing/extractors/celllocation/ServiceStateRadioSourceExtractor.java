package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import android.telephony.ServiceState;

import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioSourceExtractor;

/** The operator name read from the ServiceState. */
public final class ServiceStateRadioSourceExtractor extends RadioSourceExtractor<ServiceState> {
    public ServiceStateRadioSourceExtractor(RadioKpiProcessor<ServiceState, CharSequence, String> operatorName) {
        super(operatorName, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }
}
