/*
 * Serializable value holder pairing a radio generation and a technology generation with a time
 * value; the constructor sets all three public fields and each getter returns its field unchanged.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

import java.io.Serializable;

public class EQEventTimelineNetworkModel implements Serializable {

	public long mTime;
	
	public EQNetworkGeneration mRadioNorm;
	
	public EQNetworkGeneration mTechnologyNorm;

	public EQEventTimelineNetworkModel(EQNetworkGeneration radio, EQNetworkGeneration tech, long time) {

		mTime = time;
		
		mRadioNorm = radio;
		
		mTechnologyNorm = tech;

	}

	public EQNetworkGeneration getRadioNorm() {
		return mRadioNorm;
	}

	public EQNetworkGeneration getTechnologyNorm() {
		return mTechnologyNorm;
	}

	public long getTime() {
		return mTime;
	}
}
