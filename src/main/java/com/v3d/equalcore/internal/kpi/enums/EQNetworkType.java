/*
 * Enumerates network technologies, pairing each with an integer key, a display label and a
 * detailed generation. Keys are not contiguous: specific technologies use 0 to 18, DUAL_CARRIER
 * and LTE_A use 30 and 31, NR 80, WIFI 100, the generic RAT and generation entries 101 to 106, and
 * UNSUPPORTED -1. getGeneration is the only getter that derives a value; the others return the
 * constructor's fields.
 */
package com.v3d.equalcore.internal.kpi.enums;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

/**
 * Network types
 * <p>Values are : 
 * </p>
 * <ul>
 * <li>GPRS</li>
 * <li>EDGE</li>
 * <li>UNKNOWN</li>
 * <li>UMTS</li>
 * <li>CDMA</li>
 * <li>EVDO_0</li>
 * <li>EVDO_A</li>
 * <li>_1xRTT</li>
 * <li>HSDPA</li>
 * <li>HSUPA</li>
 * <li>HSPA</li>
 * <li>IDEN</li>
 * <li>EVDO_B</li>
 * <li>LTE</li>
 * <li>EHRPD</li>
 * <li>HSPAP</li>
 * <li>GSM</li>
 * <li>TD_SCDMA</li>
 * <li>WIFI</li>
 * 
 * </ul>
 *
 */
public enum EQNetworkType {
	UNKNOWN(0, "UN", EQNetworkDetailedGeneration.UNKNOWN),
	GPRS(1, "GPRS", EQNetworkDetailedGeneration.NORM_2G),	
	EDGE(2, "EDGE", EQNetworkDetailedGeneration.NORM_2GP), 
	UMTS(3, "UMTS", EQNetworkDetailedGeneration.NORM_3G),
	
	CDMA(4, "CDMA", EQNetworkDetailedGeneration.NORM_3G),
	EVDO_0(5, "EVDO rev. 0", EQNetworkDetailedGeneration.NORM_3G),
	EVDO_A(6, "EVDO rev. A", EQNetworkDetailedGeneration.NORM_3G), 
	_1xRTT(7, "1xRTT", EQNetworkDetailedGeneration.NORM_3G), 
	HSDPA(8, "HSDPA", EQNetworkDetailedGeneration.NORM_3GP), 
	HSUPA(9, "HSUPA", EQNetworkDetailedGeneration.NORM_3GP), 
	HSPA(10, "HSPA", EQNetworkDetailedGeneration.NORM_3GP), 
	IDEN(11, "IDEN", EQNetworkDetailedGeneration.NORM_3GP), 
	EVDO_B(12, "EVDO rev. B", EQNetworkDetailedGeneration.NORM_3GP), 
	LTE(13, "LTE", EQNetworkDetailedGeneration.NORM_4G), 
	EHRPD(14, "eHRPD", EQNetworkDetailedGeneration.NORM_3GP), 
	HSPAP(15, "HSPAP", EQNetworkDetailedGeneration.NORM_3GP), 
	GSM(16, "GSM", EQNetworkDetailedGeneration.NORM_GSM), 
	TD_SCDMA(17, "TD SCDMA", EQNetworkDetailedGeneration.NORM_3GP), 
    /**
     * Ordinals do not follow keys: NR has key 80 but ordinal 18, because it is declared right
     * after TD_SCDMA.
     */
    NR(80, "NR", EQNetworkDetailedGeneration.NORM_5G),
    DUAL_CARRIER(30, "DUAL_CARRIER",EQNetworkDetailedGeneration.NORM_3GP),
	WIFI(100, "Wi-Fi", EQNetworkDetailedGeneration.WIFI),
	/**
	 * UNSUPPORTED shares the label "UN" and the UNKNOWN generation with UNKNOWN, so only the key
	 * (-1 versus 0) tells them apart.
	 */
	UNSUPPORTED(-1, "UN", EQNetworkDetailedGeneration.UNKNOWN),
	
	/**
	 * These entries name a RAT or generation rather than a specific technology, so each maps
	 * straight to its matching norm, e.g. TYPE_3G to NORM_3G.
	 */
	GSM_RAT(101, "GSM RAT", EQNetworkDetailedGeneration.NORM_GSM),
	TYPE_2G(103, "2G", EQNetworkDetailedGeneration.NORM_2G),
	TYPE_3G(104, "3G", EQNetworkDetailedGeneration.NORM_3G),
	TYPE_4G(105, "4G", EQNetworkDetailedGeneration.NORM_4G),
    TYPE_5G(106, "5G", EQNetworkDetailedGeneration.NORM_5G),

    //IWLAN
    IWLAN(18, "IWLAN", EQNetworkDetailedGeneration.WIFI),

    //LTE-A
    LTE_A(31, "LTE-A", EQNetworkDetailedGeneration.NORM_4GP);

	/**
	 * Network key code
	 */
	public int mKey;
	/**
	 * Network detailed generation
	 */
	public EQNetworkDetailedGeneration mNorm;
	/**
	 * Label
	 */
	public String mLabel;
	
	/**
	* Constructor
	* @param key
	* @param label
	* @param norm
	*/
	EQNetworkType(int key, String label, EQNetworkDetailedGeneration norm) {
		this.mKey = key;
		this.mNorm = norm;
		this.mLabel = label;
	}

	/**
	 * Return the network norm	
	 * @return {@link EQNetworkGeneration}
	 */
	public EQNetworkGeneration getGeneration() {
		// The coarse generation comes from mapping mNorm, not from the key, so IWLAN and WIFI,
		// which both carry the WIFI norm, give the same result.
		return NetworkEnumMapper.NetworkGenerationMapper.detailedToNetworkGeneration(mNorm);
	}
	
	/**
	 * @return the key
	 */
	public int getKey() {
		return mKey;
	}

	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return mLabel;
	}
	
	/**
	 * @return the norm detailed type
	 */
	public EQNetworkDetailedGeneration getNorm(){
		return mNorm;
	}
}
