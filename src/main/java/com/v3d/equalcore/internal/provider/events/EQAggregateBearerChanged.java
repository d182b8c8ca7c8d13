/*
 * Records a network-type change for one SIM, stamped with the wall-clock time at construction. The
 * int and text forms both come from the network type's key, so getIntValue and formatString always
 * agree: for example, a key of 13 gives 13 and "13".
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class EQAggregateBearerChanged implements EQKpiEventInterface {
	public long mTimeStamp;
	public EQNetworkType mNetworkType;
    public SimIdentifier mSimIdentifier;

	public EQAggregateBearerChanged(SimIdentifier simIdentifier, EQNetworkType networkType) {
		super();
		this.mNetworkType = networkType;
        this.mSimIdentifier = simIdentifier;
		// The time is taken when the object is built, not when listeners receive it.
		mTimeStamp = System.currentTimeMillis();
	}

	
	@Override
	public int getIntValue() {
		// A null network type throws NullPointerException here and in formatString.
		return mNetworkType.getKey();
	}

	@Override
	public String formatString() {
		return String.valueOf(mNetworkType.getKey());
	}

	@Override
	public long getDate() {
		return mTimeStamp;
	}


	public EQNetworkType getNetworkType() {
		return mNetworkType;
	}

    /**
     * Get associated sim identifier
     * @return sim identifier
     */
    public SimIdentifier getSimIdentifier(){
        return mSimIdentifier;
    }

	
	@Override
	public String toString() {
		return "EQAggregateBearerChanged{" + "mNetworkType=" + mNetworkType
				+ " simIdentifier = " + mSimIdentifier + '}';
	}

	public int getEventId() {
		return -1;
	}

}
