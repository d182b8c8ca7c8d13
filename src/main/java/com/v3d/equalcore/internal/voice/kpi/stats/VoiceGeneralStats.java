package com.v3d.equalcore.internal.voice.kpi.stats;

import com.v3d.equalcore.external.manager.result.data.cube.EQVoiceGeneralInformation;

/**
 * Implementation of EQVoiceGeneralInformation. <br>
 * This interface describes all generic statistics for outgoing, incoming and all voice calls. 
 */
public class VoiceGeneralStats implements EQVoiceGeneralInformation
{
	/**
	 * Incoming call duration
	 */
	public long incomingDurationMs = 0L;
	
	/**
	 * Outgoing call duration
	 */
	public long outgoingDurationMs = 0L;
	
	/**
	 * Average call duration
	 */
	public long averageDurationMs = 0L;
	
	/**
	 * Total call duration
	 */
	public long totalDurationMs = 0L;
	
	/**
	 * Incoming call count
	 */
	public int incomingCallCount = 0;
	
	/**
	 * Outgoing call count
	 */
	public int outgoingCallCount = 0;
	
	/**
	 * Total call count
	 */
	public int totalCallCount = 0;
	

	/**
	 * Returns the stored value as is. Nothing here derives it from the total duration and count,
	 * so it stays 0 unless the caller sets it.
	 */
	public long getAverageCallDurationInMilliseconds() {
		return averageDurationMs;
	}

	public int getIncomingCallCount() {
		return incomingCallCount;
	}

	public long getIncomingCallDurationInMilliseconds() {
		return incomingDurationMs;
	}

	public int getOutgoingCallCount() {
		return outgoingCallCount;
	}

	public long getOutgoingCallDurationInMilliseconds() {
		return outgoingDurationMs;
	}

	/**
	 * The total count is stored separately, and this class does not require it to equal incoming
	 * plus outgoing.
	 */
	public int getTotalCallCount() {
		return totalCallCount;
	}

	public long getTotalCallDurationInMilliseconds() {
		return totalDurationMs;
	}
	
}
