/*
 * Builds a SimInformationExtended from a TelephonyManagerWrapper. Every processor held by the
 * parent SimSourceExtractor first runs process on the wrapper. The parent's getters then supply
 * the status, label, IMSI, MSISDN and flags. Apart from getSimInformation they take no wrapper, so
 * they read state held by the extractor and must come after the processing loop. The constructor
 * only hands its twelve processors to the parent.
 */
package com.v3d.android.library.radio.sim.processing;

import com.v3d.android.library.radio.sim.SimInformationExtended;
import com.v3d.android.library.radio.sim.SimStatus;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;
import com.v3d.android.library.radio.sim.processing.abstracts.SimSourceExtractor;

import java.util.Iterator;

/**
 * get sim information
 */
public final class TelephonyManagerWrapperSimSourceExtractor extends SimSourceExtractor<TelephonyManagerWrapper> {

    @Override
    public synchronized SimInformationExtended getSimInformationExtended(TelephonyManagerWrapper telephonyManagerWrapper) {
        Iterator it = getProcessors().iterator();
        while (it.hasNext()) {
            ((SimKpiProcessor) it.next()).process(telephonyManagerWrapper);
        }
        return new SimInformationExtended(getSimInformation(telephonyManagerWrapper), getSimStatus(), getOperatorLabel(), getImsi(), getMsisdn(), getDataEnabled(), getVoiceEnabled(), getMessageEnabled());
    }

    /**
     * Processors with the same type parameters, such as the six Integer-to-Integer ones, can be
     * swapped without a compile error, so the argument order must match the parent's.
     */
    public TelephonyManagerWrapperSimSourceExtractor(SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> subscriptionIdProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> simSlotIndexProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, SimStatus> simStatusProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> imsiProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> operatorLabelProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> mccProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> mncProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> msisdnProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> defaultVoiceSubscriptionIdProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> defaultDataSubscriptionIdProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> defaultSmsSubscriptionIdProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> phoneCountProcessor) {
        super(subscriptionIdProcessor, simSlotIndexProcessor, simStatusProcessor, imsiProcessor, operatorLabelProcessor, mccProcessor, mncProcessor, msisdnProcessor, defaultVoiceSubscriptionIdProcessor, defaultDataSubscriptionIdProcessor, defaultSmsSubscriptionIdProcessor, phoneCountProcessor);
    }
}
