package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/**
 * END_ID_* and EXTENDED_CODE_* are separate code sets whose values overlap from 1 to 5, so a
 * stored int means something only next to its field. EXTENDED_CODE_UNKNOWN is -1, outside both
 * positive ranges.
 */
public interface EQFtpData extends EQCommonData {

	/**	Direction = upload */
	public static final int DIRECTION_UPLOAD = 1;
	/**	Direction = download */
	public static final int DIRECTION_DOWNLOAD = 2;
	
	/**	Task has ended successfully */
	public static final int END_ID_SUCCES = 1;
	/**	PDP failed*/
	public static final int END_ID_CAF = 2;
	/**	Dropped*/
	public static final int END_ID_DROP = 3;
	/**	Timeout*/
	public static final int END_ID_TIMEOUT = 4;
	/**	Ended by user*/
	public static final int END_ID_CANCEL = 5;
	
	
	/**	Activation PDP failed */
	public static final int EXTENDED_CODE_PDP_FAILED = 1;
	/**	DNS failed */
	public static final int EXTENDED_CODE_DNS_FAILED = 2;
	/**	Socket failed	 */
	public static final int EXTENDED_CODE_SOCKET_FAILED = 3;
	/**	HTTP response failed */
	public static final int EXTENDED_CODE_HTTP_FAILED = 4;
	/**	Transfer failed */
	public static final int EXTENDED_CODE_TRANSFER_FAILED = 5;
	/**	Close IP link failed */
	public static final int EXTENDED_CODE_RELEASE_FAILED = 6;
	/**	Close PDP failed */
	public static final int EXTENDED_CODE_PDP_RELEASE_FAILED = 7;
	/**	Unknown extended error code */
	public static final int EXTENDED_CODE_UNKNOWN = -1;
	
}
