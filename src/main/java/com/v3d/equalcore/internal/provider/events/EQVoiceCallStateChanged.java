/*
 * Wraps an int call state and the SIM it applies to, stamped at construction with
 * System.currentTimeMillis for getDate. Only the state, SIM and date are readable. formatString
 * and getIntValue throw UnsupportedOperationException, and the event id is -1.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class EQVoiceCallStateChanged implements EQKpiEventInterface{

    /**
     * mState and mTimeStamp are public and not final, so other code can change them after
     * construction.
     */
    public int mState;

    public long mTimeStamp;

    public final SimIdentifier mSimIdentifier;

    public EQVoiceCallStateChanged(int pState, SimIdentifier pSimIdentifier) {
        this.mState = pState;
        mSimIdentifier = pSimIdentifier;
        mTimeStamp = System.currentTimeMillis();
    }

    public int getEventId() {
        return -1;
    }

    @Override
    public String formatString() {
        throw new UnsupportedOperationException();
    }

    public int getState() {
        return mState;
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    @Override
    public int getIntValue() {
        throw new UnsupportedOperationException();
    }

    public SimIdentifier getSimIdentifier() {
        return mSimIdentifier;
    }
}
