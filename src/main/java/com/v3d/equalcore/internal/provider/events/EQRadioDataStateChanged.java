/*
 * Records a data-connection status for one SIM with its construction time; getDataState exposes
 * the enum itself, while the int and text accessors expose its ordinal.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class EQRadioDataStateChanged implements EQKpiEventInterface {

    public long mTimeStamp;
    public EQDataStatus mDataState;
    public final SimIdentifier mSimIdentifier;

    public EQRadioDataStateChanged(EQDataStatus dataState, SimIdentifier simIdentifier) {
        super();
        this.mDataState = dataState;
        mTimeStamp = System.currentTimeMillis();
        mSimIdentifier = simIdentifier;
    }

    @Override
    public int getIntValue() {
        // For a status declared third in EQDataStatus, this returns 2 and formatString returns
        // "2"; a null status throws NullPointerException.
        return mDataState.ordinal();
    }

    @Override
    public String formatString() {
        return String.valueOf(mDataState.ordinal());
    }

    public EQDataStatus getDataState() {
        return mDataState;
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    public SimIdentifier getSimIdentifier(){
        return mSimIdentifier;
    }

    public int getEventId() {
        return -1;
    }

}
