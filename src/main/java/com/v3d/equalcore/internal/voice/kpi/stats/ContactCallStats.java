package com.v3d.equalcore.internal.voice.kpi.stats;

import com.v3d.equalcore.external.manager.result.data.cube.EQContactDetails;

/**
 * Implementation of EQContactDetails. <br>
 * This interface describes computed statistics for one contact 
 */
public class ContactCallStats implements EQContactDetails
{
	
	/**
	 * Phone number of the contact
	 */
	public String phoneNumber;

	/**
	 * Plain mutable counters filled in by the caller. Durations are in milliseconds, and
	 * everything starts at zero for a contact with no calls.
	 */
	public int outgoingCallCount = 0;
	
	public int incomingCallCount = 0;
	
	public long outgoingCallDurationMs = 0L;
	
	public long incomingCallDurationMs = 0L;

	public int getIncomingCallCount() {
		return incomingCallCount;
	}

	public long getIncomingCallDurationInMilliseconds() {
		return incomingCallDurationMs;
	}

	public int getOutgoingCallCount() {
		return outgoingCallCount;
	}

	public long getOutgoingCallDurationInMilliseconds() {
		return outgoingCallDurationMs;
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}

}
