/*
 * Holds per-contact call statistics and six maximum values behind the EQTopContacts getters. It
 * computes nothing itself. The fields are public and start at zero or an empty list, and each
 * getter returns its field as stored.
 */
package com.v3d.equalcore.internal.voice.kpi.stats;

import com.v3d.equalcore.external.manager.result.data.cube.EQContactDetails;
import com.v3d.equalcore.external.manager.result.data.cube.EQTopContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of EQTopContacts. <br>
 * This interface describes computed statistics about contacts
 */
public class TopContactsStats implements EQTopContacts
{
	
	/**
	 * Computed statistics about contacts
	 */
	public List<EQContactDetails> topContacts;
	
	public int maxCallCount = 0;
	
	public int maxInCallCount = 0;
	
	public int maxOutCallCount = 0;
	
	public long maxCallDurationMs = 0L;
	
	public long maxInCallDurationMs = 0L;
	
	public long maxOutCallDurationMs = 0L;
	

	/**
	 * Starting with an empty list means getTopContacts returns a non-null list until the public
	 * field is reassigned; the getter hands back this same mutable list.
	 */
	public TopContactsStats() {
		topContacts = new ArrayList<EQContactDetails>();
	}

	public int getMaxCallCount() {
		return maxCallCount;
	}

	public long getMaxCallDurationInMilliseconds() {
		return maxCallDurationMs;
	}

	public int getMaxInCallCount() {
		return maxInCallCount;
	}

	public long getMaxInCallDurationInMilliseconds() {
		return maxInCallDurationMs;
	}

	public int getMaxOutCallCount() {
		return maxOutCallCount;
	}

	public long getMaxOutCallDurationInMilliseconds() {
		return maxOutCallDurationMs;
	}
	
	

	public List<EQContactDetails> getTopContacts() {
		return topContacts;
	}

	
	
}
