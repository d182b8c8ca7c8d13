package com.v3d.equalcore.internal.kpi.enums;

/**
 *   Defines the status about multi RAB on device.
 *   <p>Values are
 *   <ul>
 *   <li>DATA_DISABLED_BY_USER</li>
 *   <li>NO_DATA_DETECTED</li>
 *   <li>DATA_DETECTED</li>
 * 	 </ul></p>
 *
 */
public enum EQMultiRabStatus {
	/**
	 * Keys run -1, 0, 1, so each ordinal is the key plus one. Store the key.
	 */
	DATA_DISABLED_BY_USER(-1),
	NO_DATA_DETECTED(0),
	DATA_DETECTED(1);

	/**
	 * Value
	 */
	public int mKey;
	
	/**
	* Constructor
	* @param key
	*/
	EQMultiRabStatus(int key) {
		mKey = key;
	}
	
	/**
	 * Return value
	 * @return Integer
	 */
	public int getKey() {
		return mKey;
	}
}
