package com.v3d.equalcore.internal.kpi.enums;

/**
 *   Defines the connection status for activity.
 *   <p>Values are
 *   <ul>
 *   <li>UNKNOWN</li>
 *   <li>SUCCESS</li>
 *   <li>OS_DISABLED</li>
 *   <li>SCENARIO_DISABLED</li>
 *   <li>CONNECTION_FAILURE</li>
 *	 <li>NOT_AVAILABLE</li>
 * 	 </ul></p>
 *
 */
public enum EQActivityConnectionStatus {
	UNKNOWN(0),
	SUCCESS(1),
	OS_DISABLED(2),
	SCENARIO_DISABLED(3),
	CONNECTION_FAILURE(4),
	NOT_AVAILABLE(5);
		
	/**
	 * Value
	 */
	public int mCode;
			
	/**
	* Constructor
	* @param code
	*/
	EQActivityConnectionStatus(int code) {
		mCode = code;
	}
	
	/**
	 * Get the connection status of the element
	 * @return {@link EQActivityConnectionStatus} value
	 */
	public static EQActivityConnectionStatus getConnectionStatusFromCode(int code) {
		// Scans every constant. Any code without a match, including negative ones, falls back to
		// NOT_AVAILABLE rather than UNKNOWN or null.
		for (EQActivityConnectionStatus l_status: values()) {
			if(l_status.getCode() == code) {
				return l_status;
			}
		}
		//default value
		return NOT_AVAILABLE;
	}

	/**
	 * Return code
	 *
	 * @return activity connection code
	 */
	public int getCode() {
		return mCode;
	}
}
