package com.v3d.equalcore.internal.kpi.enums;

/**
 * Network band
 * 
 * Values are
 * <ul>
 * <li>NOT_SUPPORTED</li>
 * <li>UNKNWON</li>
 * <li>CDMA_800</li>
 * <li>CDMA_1900</li>
 * <li>GSM_850</li>
 * <li>GSM_900</li>
 * <li>GSM_1800</li>
 * <li>GSM_1900</li>
 * <li>UMTS_2100</li>
 * </ul>
 *
 */
public enum EQNetworkBand {
			
	/**
	 * Keys start at -1 and follow declaration order, so each ordinal equals key + 1. Only getKey
	 * gives the stored value.
	 */
	NOT_SUPPORTED(-1),
	
	UNKNWON(0),
	
	// EVDO, CDMA
	CDMA_800(1),
	
	CDMA_1900(2),
	
	// GSM
	GSM_850(3),
	
	GSM_900(4),
	
	GSM_1800(5),
	
	GSM_1900(6),
	
	// UMTS
	UMTS_2100(7);
		
	public int mKey;
		
	/**
	 * create network band from key
	 * 
	 * @param key
	 */
	EQNetworkBand(int key) {
		mKey = key;
	}
	
	/**
	 * 
	 * @return Key
	 */
	public int getKey() {
		return mKey;
	}
	
}
