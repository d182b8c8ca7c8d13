package com.v3d.equalcore.internal.enums;

/**
 * An enum to wrap the Reboot FLAGS values
 */
public enum EQBootFlag {

	/*************** One flag for each event ***************/
	// true indicates  a Technical flag
	UNKNOWN("U", true),

	LICENSE("L", false),
	BOOT("B", true),
	REBOOT("R", true),
	CRASH("CR", true),
	// New process start event.
	START("S", true),
	//Kernel starter event.
	KERNEL_START("KST", true),
	//kernel stopper event
	KERNEL_STOP("KSP", true),
	//Opt out flag
	OPTOUT("D", false),
	//Opt in flag
	OPTIN("I", false),
	//New config availabled, reload
	CONFIG_UPDATE("C", false),
	//A new apk has been downloaded and will be updated
	AGENT_UPDATE("A", false),
	// Cancel a APK UPDATE 
	AGENT_UPDATE_CANCEL("AC", true),
	//The device is shutting down.
	POWER_OFF("O", true),
	//The device has sent a failed config request.
	CONFIG_FAILED("CF", true),
	//The device has reached down too Low Memory.   true indicates a Technical flag
	LOW_MEMORY("LM", true),

	// Multiradio mode enabled
	WIFI_MODE_ENABLED("WME", false),
	// Multiradio Mode is disabled
	WIFI_MODE_DISABLED("WMD", false),
	// Multi radio has been disabled and all Kpi are deleted
	WIFI_MODE_KPI_DELETED("WMK", false),
	// Data collecte is denied by user
	DENY_DATA_COLLECT("DDC", false),
	// Data collecte is accepted by user
	ACCEPT_DATA_COLLECT("ADC", false),
	//Failed to send Logs
	// true indicates a Technical flag
	SEND_LOGS_FAILED("SLF", true),
	// Battery protection activated
	BATTERY_PROTECTION_ACTIVATED("BPA", false),
	// Battery protection deactivated
	BATTERY_PROTECTION_DEACTIVATED("BPD", false),
	// Location flag
	LOCATION("LOC", false),

	// SMS Enrichemment
	ENRICHMENT_SMS_SUCCESS("SES", false),
	ENRICHMENT_SMS_MODIFIED("SEM", false),
	ENRICHMENT_SMS_REFUSED("SER", false),
	ENRICHMENT_SMS_CANCELLED("SEC", false),
	ENRICHMENT_SMS_FAILED("SEF", false),

	ACCEPT_COLLECT_ON_ROAMING("ACR",false),
	DENY_COLLECT_ON_ROAMING("DCR",false),

	//Permission
	PERMISSION_LOCATION_ENABLED("PLOC_E", false),
	/**
	 * Permission flags come in _E/_D pairs, one pair per permission, and none of them is
	 * technical.
	 */
	PERMISSION_LOCATION_DISABLED("PLOC_D", false),
	PERMISSION_PHONE_ENABLED("PPHO_E", false),
	PERMISSION_PHONE_DISABLED("PPHO_D", false),
	PERMISSION_SMS_ENABLED("PSMS_E", false),
	PERMISSION_SMS_DISABLED("PSMS_D", false),
	PERMISSION_APP_ENABLED("PAPP_E", false),
	PERMISSION_APP_DISABLED("PAPP_D", false),

	//Customer information updated
	UPDATE_CUSTOMER_INFORMATION("UCI", false),

	BEST_USER_TECHNO("BUT", false),

	//custom Clustering
	CLUSTER_ID("CID", false),

	//Notification for changes of Permissions
	PERMISSIONS_CHANGED("PERM", false),
	//Notification for changes of simStatus
	SIM_INFORMATION_CHANGED("SIM", false),
	//Notification for changes of privacy
	PRIVACY_CHANGED("PVC", false),
	//Notification for changes of license
	LICENSE_CHANGED("LC", false);


	//The code of the flag
	public String mCode;

	public boolean mIsTechnical;


	/**
	 * The boolean is the technical marker returned by isTechnical, separate from the code string.
	 */
	EQBootFlag(String code, boolean isTechnicall) {

		mCode = code;
		mIsTechnical = isTechnicall;
	}

	/**
	 * Return the flag {@link EQBootFlag} associated to the code, or null if there is none
	 */
	public static EQBootFlag getEventForCode(String code) {

		// This is an exact, case-sensitive match scanned in declaration order, so each code must
		// stay unique or later flags become unreachable. There is no prefix matching: "C" returns
		// CONFIG_UPDATE, never CRASH or CONFIG_FAILED.
		for(EQBootFlag bootFlag : EQBootFlag.values()) {

			// A null code matches nothing and yields null, since equals on a non-null code returns
			// false.
			if(bootFlag.mCode.equals(code)) {
				return bootFlag;
			}
		}

		return null;

	}

	/**
	 * Return the Code associated to a flag {@link EQBootFlag}
	 */
	public String getCode() {
		return mCode;
	}

	/**
	 * True if it's a Technical flag
	 */
	public boolean isTechnical() {
		return mIsTechnical;
	}

}
