/*
 * Records a data-connection status change for one SIM, with its construction time. The numeric and
 * text forms use the enum ordinal of the status, so they change if the EQDataStatus constants are
 * reordered.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class EQAggregateDataStateChanged implements EQKpiEventInterface {

    public long mTimeStamp;
    public EQDataStatus mDataState;
    public SimIdentifier mSimIdentifier;

    public EQAggregateDataStateChanged(SimIdentifier simIdentifier, EQDataStatus dataState) {
        super();
        this.mDataState = dataState;
        this.mSimIdentifier = simIdentifier;
        mTimeStamp = System.currentTimeMillis();
    }


    @Override
    public int getIntValue() {
          // The ordinal is the position in the enum declaration, so the first constant gives 0 and
          // the second gives 1. A null status throws NullPointerException.
          return mDataState.ordinal();
    }

    @Override
    public String formatString() {
        return String.valueOf(mDataState.ordinal());
    }

    @Override
    public long getDate() {
         return mTimeStamp;
    }


    public SimIdentifier getSimIdentifier(){
        return mSimIdentifier;
    }


    @Override
    public String toString() {
        return "EQAggregateDataStateChanged{" + "mDataState=" + mDataState
                + " simIdentifier = " + mSimIdentifier + '}';
     }

    public int getEventId() {
        return -1;
    }

}
