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
        // Every processor runs on this wrapper before any getter below is read.
        Iterator it = getProcessors().iterator();
        while (it.hasNext()) {
            ((SimKpiProcessor) it.next()).process(telephonyManagerWrapper);
        }
        // The argument order must match the SimInformationExtended constructor.
        return new SimInformationExtended(getSimInformation(telephonyManagerWrapper), getSimStatus(), getOperatorLabel(), getImsi(), getMsisdn(), getDataEnabled(), getVoiceEnabled(), getMessageEnabled());
    }

    public TelephonyManagerWrapperSimSourceExtractor(SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> firstIntegerProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> secondIntegerProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, SimStatus> simStatusProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> firstStringProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> secondStringProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> thirdStringProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> fourthStringProcessor, SimKpiProcessor<TelephonyManagerWrapper, String, String> fifthStringProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> thirdIntegerProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> fourthIntegerProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> fifthIntegerProcessor, SimKpiProcessor<TelephonyManagerWrapper, Integer, Integer> sixthIntegerProcessor) {
        // All twelve processors are passed on in the same order. Swapping two of the same type
        // still compiles but changes which value each one produces.
        super(firstIntegerProcessor, secondIntegerProcessor, simStatusProcessor, firstStringProcessor, secondStringProcessor, thirdStringProcessor, fourthStringProcessor, fifthStringProcessor, thirdIntegerProcessor, fourthIntegerProcessor, fifthIntegerProcessor, sixthIntegerProcessor);
    }
}
