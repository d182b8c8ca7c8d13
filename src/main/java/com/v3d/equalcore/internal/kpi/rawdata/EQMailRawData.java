package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

/**
 * Mail transfer raw data. Every value is nullable and is read back as 0 when unset.
 */
public class EQMailRawData extends EQRawDataBase {

	// Serial UID
	public static final long serialVersionUID = 1L;

	// RTT and bytes information
	public Long mRttSize			= null;
	public Long mBytesTransfered	= null;
	public Long mActivityTime		= null;
	
	/**
	 * Constructor.
	 * 
	 * @param latencyMs : latency (in ms), not stored
	 * @param rttSize : RTT size
	 * @param bytesTransfered : Number of bytes transfered
	 * @param activityTime : Activity time
	 */
	public EQMailRawData(Long latencyMs, Long rttSize, Long bytesTransfered, Long activityTime) {
		// latencyMs is accepted but dropped, so only RTT size, bytes and activity time reach the
		// fields.
		super();
		
		mRttSize = rttSize;
		mBytesTransfered = bytesTransfered;
		mActivityTime = activityTime; 
	}

	/* *********************************** */
	/* GETTERS */
	/* *********************************** */

	/**
	 * @return The activity time
	 */
	public Long getActivityTime() {
		// These getters turn null into 0. A caller cannot tell an unset value from a measured
		// zero.
		return mActivityTime != null ? mActivityTime : 0;
	}

	/**
	 * @return The nb of bytes transfered.
	 */
	public Long getBytesTransfered() {
		return mBytesTransfered != null ? mBytesTransfered : 0;
	}
	
	/**
	 * @return The RTT size
	 */
	public Long getRttSize() {
		return mRttSize != null ? mRttSize : 0;
	}

	/**
	 * Compute the throughput based on bytes transferred and activity time
	 */
	public Double getThroughput() {
		// Both bytes and activity time must be set; with either one null the result is 0d, not
		// null.
		if (mBytesTransfered != null && mActivityTime != null) return NumberFormatUtils.computeBitrateValue(mBytesTransfered, mActivityTime); 
		else return 0d;
	}
	
	/* *********************************** */
	/* SETTERS */
	/* *********************************** */

	public void setActivityTime(Long pActivityTime) {
		mActivityTime = pActivityTime;
	}
	
	public void setBytesTransfered(Long pBytesTransfered) {
		mBytesTransfered = pBytesTransfered;
	}

	public void setRttSize(Long pRttSize) {
		mRttSize = pRttSize;
	}
    @Override
    public int getId() {
        return -1;
    }
}
