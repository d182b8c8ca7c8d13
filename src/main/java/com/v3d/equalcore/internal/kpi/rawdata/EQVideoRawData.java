package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

/**
 * Video raw data used to compute KPI. 
 *
 */
public class EQVideoRawData extends EQRawDataBase {

	/**
	 * Generated Serial UID 
	 * **/
	public static final long serialVersionUID = 1L;


	/* ************************************************** */
	/* ATTRIBUTES												  */
	/* ************************************************** */

	// Tested values
	public Long mBytesTransfered 	= null;
	/**
	 * These wrappers stay null until set. Their getters read null as 0, except where noted.
	 */
	public Long mActivityTime 		= null;
	public Long mDuration			= null;
	public Long mLatency			= null;
	public Integer mPosition		= null;
	public String mUrl				= null;

	// Values related to buffering
	public Integer mQuality 		= null;
	/**
	 * A primitive flag, false until setIsBuffering(true).
	 */
	public boolean mIsBuffering;
	/**
	 * Unlike the tested values above, these are returned as-is, so their getters can return null.
	 */
	public Long mDurationBuffering = null;
	public Integer mHeight;
	public Integer mWidth;

	
	/* ************************************************** */
	/* CONSTANTS												  */
	/* ************************************************** */	
    
	public static final int STEP_PROGRESS_URL_FOUND 		= 100;         
	/**
	 * The step codes rise by 100 in declaration order, from 100 to 600.
	 */
	public static final int STEP_PROGRESS_BUFFERING_CHANGED = 200;     
	public static final int STEP_PROGRESS_DURATION 			= 300;     
	public static final int STEP_PROGRESS_SIZE 				= 400;         
	public static final int STEP_PROGRESS_RAWDATA 			= 500;     
	public static final int STEP_PROGRESS_QUALITY 			= 600;     

	
	/* ************************************************** */
	/* GETTERS												  */
	/* ************************************************** */

	/**
	 * @return The activity time
	 */
	public Long getActivityTime() {
		return mActivityTime != null ? mActivityTime : 0;
	}
	
	/**
	 * @return The nb of bytes transfered.
	 */
	public Long getBytesTransfered() {
		return mBytesTransfered != null ? mBytesTransfered : 0;
	}

	/**
	 * @return The video duration
	 */
	public Long getDuration() {
		return mDuration != null ? mDuration : 0;
	}
	
	/**
	 * @return The duration buffering
	 */
	public Long getDurationBuffering() {
		// Returns null when unset. Unboxing the result into a long throws a NullPointerException.
		return mDurationBuffering;
	}
	
	/**
	 * @return the height
	 */
	public Integer getHeight() {
		// May return null; there is no default applied.
		return mHeight;
	}

	/** Get Latency of first connection
	 * @return the Latency of first connection
	 */
	public Long getLatency() {
		return mLatency != null ? mLatency : 0;
	}
	
	

	/**
	 * @return The video position
	 */
	public Integer getPosition() {
		return mPosition != null ? mPosition : 0;
	}

	/**
	 * @return the quality
	 */
	public Integer getQuality() {
		// May return null; there is no default applied.
		return mQuality;
	}
	
	/**
	 * Compute the throughput based on bytes transfered and activity time
	 */
	public Double getThroughput() {
		// Returns null, not 0d, when bytes or activity time is missing. The mail and FTP versions
		// return 0d in that case.
		if (mBytesTransfered != null && mActivityTime != null) return NumberFormatUtils.computeBitrateValue(mBytesTransfered, mActivityTime); 
		else return null;
	}

	/**
	 * @return the Url
	 */
	public String getUrl() {
		// An unset URL comes back as the two-character string backslash-N, never null.
		return mUrl != null ? mUrl : "\\N";
	}

	/**
	 * @return the width
	 */
	public Integer getWidth() {
		// May return null; there is no default applied.
		return mWidth;
	}

	/**
	 * @return the isBuffering
	 */
	public boolean isBuffering() {
		return mIsBuffering;
	}

	/* ************************************************** */
	/* SETTERS                                                */
	/* ************************************************** */
	
	public void setActivityTime(Long pActivityTime) {
		mActivityTime = pActivityTime;
	}
	
	/**
	 * @param pBytesTransfered the nb of bytes transfered to set
	 */
	public void setBytesTransfered(Long pBytesTransfered) {
		mBytesTransfered = pBytesTransfered;
	}
	
	/**
	 * @param pDuration The video duration to set (in ms)
	 */
	public void setDuration(Long pDuration) {
		mDuration = pDuration;
	}

	/**
	 * @param pDurationBuffering the duration of the buffering to set (in ms)
	 */
	public void setDurationBuffering(Long pDurationBuffering) {
		mDurationBuffering = pDurationBuffering;
	}

	/**
	 * @param pHeight the height to set
	 */
	public void setHeight(Integer pHeight) {
		mHeight = pHeight;
	} 

	/**
	 * @param pIsBuffering the isBuffering to set
	 */
	public void setIsBuffering(boolean pIsBuffering) {
		mIsBuffering = pIsBuffering;
	}
	
	/**
	 * @param pLatency the RTT Latency to set
	 */
	public void setLatency(Long pLatency) {
		mLatency = pLatency;
	}
	
	/**
	 * @param pPosition The video position to set (in ms)
	 */
	public void setPosition(Integer pPosition) {
		mPosition = pPosition;
	}

	/**
	 * @param pQuality the quality to set
	 */
	public void setQuality(Integer pQuality) {
		mQuality = pQuality;
	}

	/**
	 * @param pUrl the url to set
	 */
	public void setUrl(String pUrl) {
		mUrl = pUrl;
	}

	/**
	 * @param pWidth the width to set
	 */
	public void setWidth(Integer pWidth) {
		mWidth = pWidth;
	}

	/**
	 * @return the serial UID
	 */
	public static long getSerialVersionUID() {
		// A literal copy of serialVersionUID, so it must be changed by hand if that field changes.
		return 1L;
	}
    @Override
    public int getId() {
        return -1;
    }
}
