/*
 * Records whether the screen was on when the object was built; only isScreenOn and getDate carry
 * data, because the int and text accessors throw UnsupportedOperationException.
 */
package com.v3d.equalcore.internal.provider.events;

public class EQScreenStateChanged implements EQKpiEventInterface {
	public long mTimeStamp;
	public boolean mScreenOn;
	
	public EQScreenStateChanged(boolean screenOn) {
		this.mScreenOn = screenOn;
		mTimeStamp = System.currentTimeMillis();
	}
	
	public boolean isScreenOn() {
		return mScreenOn;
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
