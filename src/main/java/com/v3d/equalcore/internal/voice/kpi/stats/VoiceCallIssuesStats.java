package com.v3d.equalcore.internal.voice.kpi.stats;

import android.location.Location;

import com.v3d.equalcore.external.manager.result.data.cube.EQVoiceCallIssues;

import java.util.Date;

/**
 * Implementation of EQVoiceCallIssues. <br>
 * This interface describes all statistics for voice failures. 
 */
public class VoiceCallIssuesStats implements EQVoiceCallIssues
{
	/**
	 * Number of attempts
	 */
	public int totalCount = 0;
	
	/**
	 * Number of connected calls
	 */
	public int connectedCount = 0;
	
	/**
	 * Number of calls failed
	 */
	public int failedCount = 0;
	
	/**
	 * Number of calls missed
	 */
	public int missedCount = 0;

	/**
	 * Date of last failed
	 */
	public Date lastFailDate;
	
	/**
	 * Location of last failed
	 */
	public Location lastFailLocation;

	/**
	 * Phone number of last failed
	 */
	public String lastFailPhoneNumber;
	
	

	/**
	 * All counters are public fields that start at 0; the getters return them unchanged.
	 */
	public int getConnectedCount() {
		return connectedCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	/**
	 * Null until a caller assigns it. The location and phone number getters below behave the same
	 * way.
	 */
	public Date getLastFailDate() {
		return lastFailDate;
	}

	public Location getLastFailLocation() {
		return lastFailLocation;
	}

	public String getLastFailPhoneNumber() {
		return lastFailPhoneNumber;
	}

	public int getMissedCount() {
		return missedCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
	
	
}
