package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.internal.kpi.EQRawDataBase;

/**
 * Class for voice call raw data.
 * <p>This class is used to store raw data of a voice call.</p>
 *
 */
public class VoiceCallRawData extends EQRawDataBase {

	// Serial UID
	public static final long serialVersionUID = 1L;

	// Voice call information
	public String mPhoneNumber 	= "";
	/**
	 * mState defaults to 0 and mPhoneNumber to the empty string. setPhoneNumber can still store
	 * null, and getPhoneNumber returns it unchanged.
	 */
	public int mState 				= 0;
	/**
	 * Both durations are in ms and are primitives, so they read 0 until set and are never null.
	 */
	public long mDuration;
	public long mCurrentDuration;

	
	/* *************** */
	/* CONSTANTS */
	/* *************** */
	public static final int STEP_PROGRESS_CALL_STATE_CHANGED   	= 200;
	/**
	 * The step codes are declared out of value order: call started is 100, state changed 200,
	 * duration updated 300 and ended 400.
	 */
	public static final int STEP_PROGRESS_CALL_STARTED   		= 100;
	public static final int STEP_PROGRESS_CALL_DURATION_UPDATED = 300;
	public static final int STEP_PROGRESS_CALL_ENDED   			= 400;
	
	
	/* ********************************** */
	/* GETTERS */
	/* ********************************** */

	/**
	 * @return The current duration of the call (in ms)
	 */
	public long getCurrentDuration() {
		return mCurrentDuration;
	}

	/**
	 * @return The call duration (in ms)
	 */
	public long getDuration() {
		return mDuration;
	}

	/**
	 * @return the phoneNumber of the voice call
	 */
	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	/**
	 * @return The state of the call
	 */
	public int getState() {
		return mState;
	}

	/* ********************************** */
	/* SETTERS */
	/* ********************************** */

	/**
	 * @param pDuration The current call duration (in ms)
	 */
	public void setCurrentDuration(long pDuration) {
		mCurrentDuration = pDuration;
	}

	/**
	 * @param pDuration The call duration (in ms)
	 */
	public void setDuration(long pDuration) {
		mDuration = pDuration;
	}
	
	/**
	 * @param pPhoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String pPhoneNumber) {
		mPhoneNumber = pPhoneNumber;
	}

	/**
	 * @param pState the call state to set
	 */
	public void setState(int pState) {
		mState = pState;
	}
    @Override
    public int getId() {
        return -1;
    }
}
