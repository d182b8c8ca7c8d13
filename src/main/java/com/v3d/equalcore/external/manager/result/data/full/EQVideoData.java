package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/**
 * QUALITY_* codes are not in resolution order: 144P is 0, and 1440P is 7, after 2160P at 6.
 * Compare resolutions through a mapping, not the raw int. PERCENTILE_QUALITY_* is a separate,
 * contiguous index from 0 to 5.
 */
public interface EQVideoData extends EQCommonData {

	/**
	 * Task has ended successfully
	 */
	public static final int END_ID_SUCCESS = 1;
	/**
	 * PDP failed
	 */
	public static final int END_ID_CAF = 2;
	/**
	 * Dropped
	 */
	public static final int END_ID_DROP = 3;
	/**
	 * Timeout
	 */
	public static final int END_ID_TIMEOUT = 4;
	/**
	 * Ended by user
	 */
	public static final int END_ID_CANCEL = 5;

	/**
	 * 0P - 240P
	 */
	public static final int QUALITY_240P 	= 1;

	/**
	 * 360P
	 */
	public static final int QUALITY_360P 	= 2;

	/**
	 * 480P
	 */
	public static final int QUALITY_480P 	= 3;

	/**
	 * 720P
	 */
	public static final int QUALITY_720P 	= 4;

	/**
	 * 1080P
	 */
	public static final int QUALITY_1080P 	= 5;

	/**
	 * 2160P
	 */
	public static final int QUALITY_2160P 	= 6;

	/**
	 * 1440P
	 */
	public static final int QUALITY_1440P	= 7;
	
	/**
	 * 144p
	 */
	public static final int QUALITY_144P = 0;
	
	/**
	 * 0p - 240p
	 */
	public static final int PERCENTILE_QUALITY_240P_OR_LESS = 0;
	
	/**
	 * Percentile value gathered on 360P
	 */
	public static final int PERCENTILE_QUALITY_360P = 1;
	
	/**
	 * Percentile value gathered on 480P
	 */
	public static final int PERCENTILE_QUALITY_480P = 2;

    /**
     * Percentile value gathered on 720P
     */
    public static final int PERCENTILE_QUALITY_720P = 3;

	/**
	 * Percentile value gathered on 1080P
	 */
	public static final int PERCENTILE_QUALITY_1080P = 4;
	
	/**
	 * Percentile value gathered on 2160P or more
	 */
	public static final int PERCENTILE_QUALITY_2160P_OR_MORE = 5;
}
