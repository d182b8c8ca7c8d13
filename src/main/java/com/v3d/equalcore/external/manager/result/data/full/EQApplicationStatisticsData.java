package com.v3d.equalcore.external.manager.result.data.full;

/**
 * Roaming is flagged by 2, so do not test for 1.
 */
public interface EQApplicationStatisticsData {

	/** Value used for roaming status */
	public static final int ROAMING_YES = 2;
}
