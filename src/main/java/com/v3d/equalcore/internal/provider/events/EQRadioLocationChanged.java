/*
 * Records a cell id and location area code with the time of construction.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class EQRadioLocationChanged implements EQKpiEventInterface {
	
	public int mCid;
	public int mLac;
	public long mTimeStamp;
	
	public EQRadioLocationChanged(int cid, int lac,
                                     SimIdentifier simId) {
		super();
		this.mCid = cid;
		this.mLac = lac;
		mTimeStamp = System.currentTimeMillis();
	}

    public int getEventId() {
        return -1;
    }

    @Override
	public int getIntValue() {
		// The int form is always Integer.MAX_VALUE and the text form is always null, whatever the
		// cell; consumers must read mCid and mLac directly.
		return Integer.MAX_VALUE;
	}

	@Override
	public String formatString() {
		return null;
	}

	@Override
	public long getDate() {
		return mTimeStamp;
	}


	@Override
	public String toString() {
		return "EQRadioLocationChanged [mCid=" + mCid + ", mLac=" + mLac + "]";
	}
}
