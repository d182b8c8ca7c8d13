/*
 * Records a signal-strength reading for one SIM with its construction time; the int and text
 * accessors throw, so consumers read mRssi directly.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class EQRadioRssiChanged implements EQKpiEventInterface {
	// RSSI
	public int mRssi;

	public long mTimeStamp;
	public final SimIdentifier mSimIdentifier;

	/**
	 * Constructor
	 */
	public EQRadioRssiChanged(int rssi, SimIdentifier simIdentifier) {
		super();
		this.mRssi = rssi;
		mTimeStamp = System.currentTimeMillis();
          mSimIdentifier = simIdentifier;
    }

	@Override
	public int getIntValue() {
		// Code that handles events generically through getIntValue must not receive this type, or
		// it gets an UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public String formatString() {
		throw new UnsupportedOperationException();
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
	

	
	@Override
	public String toString() {
		return "EQRadioRssiChanged [mRssi=" + mRssi + "]";
	}
}
