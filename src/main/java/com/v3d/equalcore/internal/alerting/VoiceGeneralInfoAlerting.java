package com.v3d.equalcore.internal.alerting;

import com.v3d.equalcore.external.manager.alerting.data.EQVoiceGeneralInformationAlerting;

/**
 * General voice information used for alerting: the outgoing call duration
 */

public class VoiceGeneralInfoAlerting implements EQVoiceGeneralInformationAlerting {

	/**
	 * Stays 0 until set; the getter returns it unchanged, so the stored value must already be in
	 * milliseconds.
	 */
	public long outgoingCallDuration = 0;

    public long getOutgoingCallDurationInMilliseconds() {
        return outgoingCallDuration;
    }
}
