package com.v3d.equalcore.external.manager.alerting.data;

/** 
 * VoiceGeneralInformationAlerting, voice general information for alerting.
 */
public interface EQVoiceGeneralInformationAlerting {
	 
}
