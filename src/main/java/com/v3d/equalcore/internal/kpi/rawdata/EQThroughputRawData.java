package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;

/**
 * Throughput raw data of an upload or a download.
 * <p>This class is used to create, store and display raw data used to compute throughput (upload and download).</p>
 *
 */
public class EQThroughputRawData extends EQRawDataBase {

	// Generated serial UID
	public static final long serialVersionUID = 1L;

	
	/* *************** */
	/* CONSTANTS       */
	/* *************** */

	/**
	 * Steps to display progress
	 */
	public static final int STEP_PROGRESS_SELECTED_FILE 		= 100;
	/**
	 * The step values are not in declaration order. STEP_STOP_PROGRESS_TRANSFER (350) sorts
	 * between STEP_PROGRESS_TRANSFER (300) and STEP_LATENCY_UPDATE (400). Any code that compares
	 * steps numerically sees stop before the latency update.
	 */
	public static final int STEP_START_PROGRESS_TRANSFER		= 200;
	public static final int STEP_PROGRESS_TRANSFER 				= 300;
	public static final int STEP_LATENCY_UPDATE 				= 400;
	public static final int STEP_STOP_PROGRESS_TRANSFER 		= 350;
	
	
	/* *************** */
	/* ATTRIBUTES      */
	/* *************** */

	// Instant throughput
	public Float mInstantThroughput = null;

	// Transfer information
	public EQNetworkDetailedGeneration mTechno;

    /**
     * The wrapper fields stay null until set, and each getter reads null as 0.
     */
    public Integer mRttType	= null;
    public Long mRttSize			= null;

    /**
     * This is a primitive, so it defaults to 0 and is never null, unlike the other socket counts.
     */
    public int mNbSockets;
    public Integer mActiveSockets	= null;
    public Integer mFailSockets		= null;
    public Integer mDropSockets		= null;

    public Long mLatency				= null;
    
    public Long	mBytesTransfered	= null;
    public Long	mActivityTime		= null;

	
    /* *************** */
    /* GETTERS         */
    /* *************** */

    /**
     * @return the mActiveSockets
     */
    public Integer getActiveSockets() {
    	// With mActiveSockets null this returns 0, so 0 active sockets and "not reported" look the
    	// same.
    	return mActiveSockets != null ? mActiveSockets : 0;
    }

    /**
     * @return the activity time
     */
    public Long getActivityTime() {
    	return mActivityTime != null ? mActivityTime : 0;
    }

    /**
     * @return the nb of bytes transferred
     */
    public Long getBytesTransfered() {
		return mBytesTransfered != null ? mBytesTransfered : 0;
	}

    /**
	 * @return the mDropSockets
	 */
    public Integer getDropSockets() {
    	return mDropSockets != null ? mDropSockets : 0;
    }

    /**
	 * @return the mFailSockets
	 */
    public Integer getFailSockets() {
    	return mFailSockets != null ? mFailSockets : 0;
    }

    /**
     * @return the instant throughput
     */
    public Float getInstantThroughput() {
		// Returns 0f for an unset instant throughput.
		return mInstantThroughput != null ? mInstantThroughput : 0f;
	}

    /**
     * @return the Latency
     */
    public Long getLatency() {
    	return mLatency != null ? mLatency : 0;
    }

	/**
	 * @return mRttSize
	 */
    public Long getRttSize() {
		return mRttSize != null ? mRttSize : 0;
    }

	/**
     * @return mRttType
     */
    public Integer getRttType() {
    	return mRttType != null ? mRttType : 0;
    } 

    /**
     * @return the mTechno
     */
    public EQNetworkDetailedGeneration getTechno() {
    	// There is no default here; the value is null until setTechno is called.
    	return mTechno;
    }

	/* *************** */
	/* SETTERS         */
	/* *************** */

    /**
     * @param pActiveSockets the mActiveSockets to set
     */
    public void setActiveSockets(Integer pActiveSockets) {
    	mActiveSockets = pActiveSockets;
    }

    /**
     *
     * @param pActivityTime the activity time to set
     */
    public void setActivityTime(Long pActivityTime) {
   		mActivityTime = pActivityTime;
    }

    /**
     * @param pBytesTransfered the nb of bytes transferred
     */
	public void setBytesTransfered(Long pBytesTransfered) {
		mBytesTransfered = pBytesTransfered;
	}

    /**
	 * @param pDropSockets the mDropSockets to set
	 */
    public void setDropSockets(Integer pDropSockets) {
    	mDropSockets = pDropSockets;
    }

    /**
	 * @param pFailSockets the mFailSockets to set
	 */
    public void setFailSockets(Integer pFailSockets) {
    	mFailSockets = pFailSockets;
    }

    /**
     *
     * @param pInstantThroughput the instant throughput
     */
    public void setInstantThroughput(Float pInstantThroughput) {
        mInstantThroughput = pInstantThroughput;
    }

    /**
     *
     * @param pLatency the Latency to set (in ms)
     */
    public void setLatency(Long pLatency) {
		mLatency = pLatency;
	}

	/**
	 * @param pRttSize the mRttSize to set
	 */
    public void setRttSize(Long pRttSize) {
		mRttSize = pRttSize;
    }

	/**
     * @param pRttType the mRttType to set
     */
    public void setRttType(Integer pRttType) {
    	mRttType = pRttType;
    }

    /**
     * @param pTechno the mTechno to set
     */
    public void setTechno(EQNetworkDetailedGeneration pTechno) {
    	mTechno = pTechno;
    }
    @Override
    public int getId() {
        return -1;
    }
}
