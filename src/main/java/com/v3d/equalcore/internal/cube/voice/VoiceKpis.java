/*
 * Defines the voice cube's columns as static FormattedColumn instances, each overriding select to
 * turn one voice record into a single-value list. Every select casts its Criteria to EQVoiceData
 * and tests the call direction against an EQDirection key, the termination code, the speech time
 * or the location. It then adds either the record's value or null, so each returned list holds
 * exactly one element. Count columns emit 1L and duration columns emit the speech time, each built
 * with ColumnFormatters.ADD and a 0L default. The last-failure date uses MAX, and the coordinates
 * use PLAIN_DOUBLE with 0.0.
 */
package com.v3d.equalcore.internal.cube.voice;

import com.v3d.equalcore.external.manager.result.data.full.EQVoiceData;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;

import java.util.ArrayList;
import java.util.List;

public final class VoiceKpis
{
	
	/**
	 * Emits the speech time only for records whose direction equals the incoming key; the outgoing
	 * direction or any other value yields null here.
	 */
	public static final FormattedColumn inDuration = new FormattedColumn<Long>("IN_DURATION", ColumnFormatters.ADD, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			// Capacity 1 matches the rule shared by every select in this class: exactly one
			// element, a value or null, is added on each path.
			List<Long> result = new ArrayList<Long>(1);
			// The cast requires the input to be an EQVoiceData; any other Criteria throws
			// ClassCastException.
			EQVoiceData data = (EQVoiceData) input;
			if(data.getCallDirection() == EQDirection.INCOMING.getKey()) {
				result.add(data.getSpeechTime());
			} else {
				// Nothing to add
				result.add(null);
			}
			return result;
		}
	};
	
	/**
	 * Mirror of inDuration keyed on the outgoing direction; for an incoming call this adds null
	 * while inDuration adds the speech time.
	 */
	public static final FormattedColumn outDuration = new FormattedColumn<Long> ("OUT_DURATION", ColumnFormatters.ADD, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			List<Long> result = new ArrayList<Long>(1);
			EQVoiceData data = (EQVoiceData) input;
			if(data.getCallDirection() == EQDirection.OUTGOING.getKey()) {
				result.add(data.getSpeechTime());
			} else {
				// Nothing to add
				result.add(null);
			}
			return result;
		}
	};
		
	/**
	 * Emits 1L per incoming record instead of its duration, so it selects the same records as
	 * inDuration.
	 */
	public static final FormattedColumn inCount = new FormattedColumn<Long>("IN_COUNT", ColumnFormatters.ADD, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			List<Long> result = new ArrayList<Long>(1);
			EQVoiceData data = (EQVoiceData) input;
			if(data.getCallDirection() == EQDirection.INCOMING.getKey()) {
				result.add(1L);
			} else {
				// Nothing to add
				result.add(null);
			}
			return result;
		}
	};
	
	public static final FormattedColumn outCount = new FormattedColumn<Long>("OUT_COUNT", ColumnFormatters.ADD, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			List<Long> result = new ArrayList<Long>(1);
			EQVoiceData data = (EQVoiceData) input;
			if(data.getCallDirection() == EQDirection.OUTGOING.getKey()) {
				result.add(1L);
			} else {
				// Nothing to add
				result.add(null);
			}
			return result;
		}
	};
	
	/**
	 * Codes 1 and 4 count regardless of direction; code 5 counts only when outgoing. Example: code
	 * 5 with the incoming direction skips the inner add, falls through into default and yields
	 * null here, while notConnectedCount yields 1L for it.
	 */
	public static final FormattedColumn connectedCount = new FormattedColumn<Long>("CONNECTED_COUNT", ColumnFormatters.ADD, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			List<Long> result = new ArrayList<Long>(1);
			EQVoiceData data = (EQVoiceData) input;
			
			switch(data.getTerminationCode()) {
				case 1:
				case 4:{
					result.add(1L);
					break;
				}
				// The break sits inside the if, so a code-5 call that is not outgoing reaches the
				// default branch and gets null instead of leaving the list empty.
				case 5:{
					if(data.getCallDirection() == EQDirection.OUTGOING.getKey()) {
						result.add(1L);
						break;
					}
					// falls through to default when not outgoing
				}
				default:{
					// Nothing to add
					result.add(null);
					break;
				}
			}
			
			return result;
		}
	};
	
	/**
	 * Only code 5 with the incoming direction yields 1L; every other code, including 1 and 4,
	 * yields null.
	 */
	public static final FormattedColumn notConnectedCount = new FormattedColumn<Long>("NOT_CONNECTED_COUNT", ColumnFormatters.ADD, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			List<Long> result = new ArrayList<Long>(1);
			EQVoiceData data = (EQVoiceData) input;
			
			switch(data.getTerminationCode()) {
				case 5: {
					if(data.getCallDirection() == EQDirection.INCOMING.getKey()) {
						result.add(1L);
						break;
					}
					// falls through to default when not incoming
				}
				default:{
					// Nothing to add
					result.add(null);
					break;
				}	
			}
			return result;
		}
	};

	
	/**
	 * Counts on speech time alone, ignoring direction and termination code: 0 ms yields null, and
	 * any positive time yields 1L.
	 */
	public static final FormattedColumn speechCount = new FormattedColumn<Long>("SPEECH_COUNT", ColumnFormatters.ADD, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			List<Long> result = new ArrayList<Long>(1);
			EQVoiceData data = (EQVoiceData) input;
			
			if(data.getSpeechTime() > 0L) {
				result.add(1L);
				
			} else {
				// Nothing to add
				result.add(null);
			}
			
			return result;
		}
	};
	

	/**
	 * Codes 2 and 3 are the failure pair here; lastFailedDate and both coordinate columns test the
	 * same two codes.
	 */
	public static final FormattedColumn failedCount = new FormattedColumn<Long>("FAILED_COUNT", ColumnFormatters.ADD, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			List<Long> result = new ArrayList<Long>(1);
			EQVoiceData data = (EQVoiceData) input;
			
			switch(data.getTerminationCode()) {
				case 2:
				case 3:{
					result.add(1L);
					break;
				}
				default:{
					// Nothing to add
					result.add(null);
					break;
				}
			}
			
			return result;
		}
	};
	

	/**
	 * For a code 2 or 3 record this emits the getTime() value of the record's date instead of 1L,
	 * and the column is built with MAX rather than ADD.
	 */
	public static final FormattedColumn lastFailedDate = new FormattedColumn<Long>("LAST_FAILED_DATE", ColumnFormatters.MAX, 0L) {
		@Override
		public List<Long> select(Criteria input) {

			List<Long> result = new ArrayList<Long>(1);
			EQVoiceData data = (EQVoiceData) input;
			
			switch(data.getTerminationCode()) {
				case 2:
				case 3:{
					result.add(data.getDate().getTime());
					break;
				}
				default:{
					// Nothing to add
					result.add(null);
					break;
				}
			}
			
			return result;
		}
	};
	
	public static final FormattedColumn lastFailedLatitude = new FormattedColumn<Double>("LAST_FAILED_POSITION_LATITUDE_NAME", ColumnFormatters.PLAIN_DOUBLE, 0.0) {
		@Override
		public List<Double> select(Criteria input) {

			List<Double> result = new ArrayList<Double>(1);
			EQVoiceData data = (EQVoiceData) input;
			
			// The null check comes first so the && short-circuits before getLocation() is
			// dereferenced; a failed call without a location yields null, just like a call that
			// did not fail.
			if(data.getLocation() != null && (data.getTerminationCode() == 2 || data.getTerminationCode() == 3)) {
				result.add(data.getLocation().getLatitude());
				
			} else {
				// Nothing to add
				result.add(null);
			}
			
			return result;
		}
	};
	
	/**
	 * Same condition as lastFailedLatitude, reading the longitude instead.
	 */
	public static final FormattedColumn lastFailedLongitude = new FormattedColumn<Double>("LAST_FAILED_POSITION_LONGITUDE_NAME", ColumnFormatters.PLAIN_DOUBLE, 0.0) {
		@Override
		public List<Double> select(Criteria input) {

			List<Double> result = new ArrayList<Double>(1);
			EQVoiceData data = (EQVoiceData) input;
			
			if(data.getLocation() != null && (data.getTerminationCode() == 2 || data.getTerminationCode() == 3)) {
				result.add(data.getLocation().getLongitude());
				
			} else {
				// Nothing to add
				result.add(null);
			}
			
			return result;
		}
	};
}
