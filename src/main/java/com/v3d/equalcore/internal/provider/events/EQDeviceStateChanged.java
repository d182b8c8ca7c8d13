/*
 * Marks a device state change with only its construction time; the numeric and text accessors
 * throw, so consumers can use only the date.
 */
package com.v3d.equalcore.internal.provider.events;

public class EQDeviceStateChanged implements EQKpiEventInterface {
	
	public long mTimeStamp;
	
	public EQDeviceStateChanged(String state){
		this.mTimeStamp = System.currentTimeMillis();
	}

	@Override
	public int getIntValue() {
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

	public int getEventId() {
		return -1;
	}
}
