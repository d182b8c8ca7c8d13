/*
 * Hangup event carrying the voice KPI of the call and the SIM it was on, stamped with the
 * wall-clock time at construction. Its call id is read from the KPI's scenario id.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

/**
 * Called when we are hanging up a voice call.
 */
public class EQVoiceCallHangup implements EQKpiEventInterface{

    public EQVoiceKpi mKpi;

    public long mTimeStamp;

    public SimIdentifier mSimIdentifier;

    public EQVoiceCallHangup(EQVoiceKpi pKpi, SimIdentifier pSimIdentifier) {
        this.mKpi = pKpi;
        mSimIdentifier = pSimIdentifier;
        // getDate returns this creation time, not a time taken from the KPI.
        mTimeStamp = System.currentTimeMillis();
    }

    public EQVoiceKpi getKpi(){
        return mKpi;
    }

    public long getCallId(){
        // Reads through mKpi on each call, so a null KPI makes this throw NullPointerException.
        return mKpi.getScenarioId();
    }

    public SimIdentifier getSimIdentifier() {
        return mSimIdentifier;
    }

    public int getEventId() {
        return -1;
    }

    @Override
    public String formatString() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    @Override
    public int getIntValue() {
        throw new UnsupportedOperationException();
    }
}
