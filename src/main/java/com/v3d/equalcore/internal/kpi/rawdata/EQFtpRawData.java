package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.internal.utils.NumberFormatUtils;

/**
 * getThroughput() reads the bytes and activity time set through the inherited setters of
 * EQThroughputRawData.
 */
public class EQFtpRawData extends EQThroughputRawData {

	// Serial UID
	public static final long serialVersionUID = 1L;

	// Total bytes transfered values
	public Long mTotalBytesTransferred = null;
	/**
	 * Total time in ms. It is set on its own, separately from mActivityTime.
	 */
	public Long mTotalTime = null;
	
	
	// RTT
	public Long mRTT = null;

	
	
	/* *************************************** */
	/* GETTERS */
	/* *************************************** */
	
	/**
	 * @return the mRTT
	 */
	public Long getRTT() {
		// An unset RTT reads as 0, the same as a measured 0.
		return mRTT != null ? mRTT : 0;
	}
	
	/**
	 * Compute the throughput based on bytes transferred and activity time
	 */
	public Double getThroughput() {
		// Needs both values, otherwise it returns 0 rather than null.
		if (mBytesTransfered != null && mActivityTime != null) return NumberFormatUtils.computeBitrateValue(mBytesTransfered, mActivityTime); 
		else return 0d;
	}
	
	/**
	 * @return The total bytes transferred
	 */
	public long getTotalBytesTransferred() {
		return mTotalBytesTransferred != null ? mTotalBytesTransferred : 0;
	}
	
	/**
	 * @return The total time (in ms)
	 */
	public Long getTotalTime() {
		return mTotalTime != null ? mTotalTime : 0;
	}
	
	

	/* *************************************** */
	/* SETTERS */
	/* *************************************** */

	/**
	 * @param pRTT the mRTT to set
	 */
	public void setRTT(Long pRTT) {
		mRTT = pRTT;
	}

	/**
	 * @param pBytesTransfered the mTotalBytesTransferred to set
	 */
	public void setTotalBytesTransferred(Long pBytesTransfered) {
		mTotalBytesTransferred = pBytesTransfered;
	}
	
	/**
	 * @param pTotalTImeInMs The total time to set (in ms)
	 */
	public void setTotalTime(Long pTotalTImeInMs) {
		mTotalTime = pTotalTImeInMs;
	}
    @Override
    public int getId() {
        return -1;
    }
}
