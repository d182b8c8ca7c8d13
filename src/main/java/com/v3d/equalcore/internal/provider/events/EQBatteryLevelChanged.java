/*
 * Carries a battery percentage and its construction time. It also serves as the light battery data
 * type, so the same object can be a KPI event and client-facing data.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.data.light.EQBatteryDataLight;

public class EQBatteryLevelChanged implements EQBatteryDataLight, EQKpiEventInterface {

	public int mBatteryLevel;
	public long mTimeStamp;
	
	/**
	 * Constructor
	 * @param batteryLevel : value of the battery in percent
	 */
	public EQBatteryLevelChanged(int batteryLevel){
		this.mBatteryLevel = batteryLevel;
		mTimeStamp = System.currentTimeMillis();
	}

	@Override
	public int getIntValue() {
		return mBatteryLevel;
	}

	@Override
	public String formatString() {
		// Only the integer form is supported; callers that need the level must use getIntValue or
		// getBatteryLevel, which return the same value.
		throw new UnsupportedOperationException();
	}

	@Override
	public long getDate() {
		return mTimeStamp;
	}

	public int getBatteryLevel() {
		return mBatteryLevel;
	}
	
	public int getEventId() {
		return -1;
	}
	
	@Override
	public String toString() {
		return "EQBatteryLevelChanged{" +
				"mBatteryLevel=" + mBatteryLevel +
				", mTimeStamp=" + mTimeStamp +
				'}';
	}
}
