package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/**
 * END_ID values match the EQFtpData and EQHttpData codes 1 to 5, and this set has no unknown
 * value.
 */
public interface EQWebData extends EQCommonData {

	/**	Task has ended successfully */
	public static final int END_ID_SUCCES = 1;
	
	/**	PDPfailed*/
	public static final int END_ID_CAF = 2;
	
	/**	Dropped*/
	public static final int END_ID_DROP = 3;
	
	/**	Timeout*/
	public static final int END_ID_TIMEOUT = 4;
	
	/**	Ended by user*/
	public static final int END_ID_CANCEL = 5;
}
