/*
 * Collapses records into one synthetic "Other apps" record per group, where a group is the pair of
 * roaming status and network technology. mergeByKey walks the records and keys each one with
 * groupKey. mergeRecords then either seeds a fresh record for that key or builds a new one that
 * adds the incoming record's counters to the stored one. The map holds the running result for each
 * key between iterations.
 */
package com.v3d.equalcore.internal.services.application.statistics.filter;

import com.v3d.equalcore.internal.services.application.statistics.cube.read.ApplicationStatisticsCubeModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * @name CubeMerger
 * 
 *       Object used to merge filtered cube instances
 */
public class CubeMerger {
	
	/**
	 * Merge all records of same roaming status and network type in others category
	 * */
	public Collection<ApplicationStatisticsCubeModel> mergeByKey(ArrayList<ApplicationStatisticsCubeModel> pRecords) {
		
		// Map result
		HashMap<String, ApplicationStatisticsCubeModel> lResult = new HashMap<>();
		
		// Loop on records
		for (ApplicationStatisticsCubeModel lRecord : pRecords) {
			// Records that share a roaming status and a network technology produce the same
			// string, so they land in one bucket.
			String lKey = groupKey(lRecord);
			// The first get for a key returns null, which makes mergeRecords seed a new record;
			// later puts replace the entry with a new summed instance. Example: three records with
			// 2, 3 and 4 launches give 2, then 5, then 9.
			lResult.put(lKey, mergeRecords(lResult.get(lKey), lRecord));
		}
		
		// HashMap gives its values in no defined order, so the merged records do not keep the
		// input order.
		return lResult.values();
	}
	
	/**
	 * Compute a key sequence using roaming status and technology network
	 * */
	private String groupKey(ApplicationStatisticsCubeModel pRecord) {
		return pRecord.getRoaming() + "-" + pRecord.getTechnologyNetwork();
	}

	/**
	 * Merge two application cube instances
	 * */
	private ApplicationStatisticsCubeModel mergeRecords(ApplicationStatisticsCubeModel pAccumulator, ApplicationStatisticsCubeModel pRecord) {
		
		// First record case
		if (pAccumulator == null) {
			
			// The seed record keeps the keys, volumes, duration, launches and usage percentiles of
			// the first record. It zeroes the activity and throughput fields and gets empty
			// percentile arrays.
			return new ApplicationStatisticsCubeModel(
				pRecord.getParsingMethod(),
				"com.app.others",
				"Other apps",
				"",
				pRecord.getRoaming(),
				pRecord.getTechnologyNetwork(),
				pRecord.getDate(),
				pRecord.getEndTimestamp(),
				pRecord.getSubscriberId(),
				pRecord.getSubscriptionId(),
				pRecord.getDownloadVolumeInBackground(),
				pRecord.getUploadVolumeInBackground(),
				pRecord.getDownloadVolumeInForeground(),
				pRecord.getUploadVolumeInForeground(), 
				(int)pRecord.getTotalUseDuration(), 
				pRecord.getLaunches(),
				pRecord.getUsagePercentile(), 
				0,
				0, 
				0L,
				0L,
				0L,
				0L,
				0.0, 
				0.0,
				new int[9],
				new int[9]);
		}
		// Already one record in accumulator
		else {
			
			// Only the background and foreground volumes, the duration, the launches and the usage
			// percentiles are summed. Every other field, including the date and the end timestamp,
			// stays as the first record of the group set it.
			return new ApplicationStatisticsCubeModel(
				pAccumulator.getParsingMethod(),
				pAccumulator.getApplicationPackageName(), 
				pAccumulator.getApplicationName(), 
				pAccumulator.getApplicationVersion(), 
				pAccumulator.getRoaming(), 
				pAccumulator.getTechnologyNetwork(), 
				pAccumulator.getDate(), 
				pAccumulator.getEndTimestamp(),
				pAccumulator.getSubscriberId(),
				pAccumulator.getSubscriptionId(),
				pAccumulator.getDownloadVolumeInBackground() + pRecord.getDownloadVolumeInBackground(),
				pAccumulator.getUploadVolumeInBackground() + pRecord.getUploadVolumeInBackground(), 
				pAccumulator.getDownloadVolumeInForeground() + pRecord.getDownloadVolumeInForeground(),
				pAccumulator.getUploadVolumeInForeground() + pRecord.getUploadVolumeInForeground(), 
				(int)(pAccumulator.getTotalUseDuration() + pRecord.getTotalUseDuration()),
				(pAccumulator.getLaunches() + pRecord.getLaunches()), 
				sumArrays(pAccumulator.getUsagePercentile(), pRecord.getUsagePercentile()),
				pAccumulator.getDownloadActivityTime(),
				pAccumulator.getUploadActivityTime(),
				pAccumulator.getDownloadActivityVolume(),
				pAccumulator.getUploadActivityVolume(),
			    pAccumulator.getDownloadVolumeInScreenOn(),
				pAccumulator.getUploadVolumeInScreenOn(),
				pAccumulator.getDownloadMaximumThroughput(),
				pAccumulator.getUploadMaximumThroughput(),
				pAccumulator.getDownloadPercentile(),
				pAccumulator.getUploadPercentile());
		}
	}
	
	/**
	 * Allow to sum two int arrays
	 * @param pFirstArray : First int array
	 * @param pSecondArray : Second int array
	 * @return int[] : Resulting array
	 */
	private int[] sumArrays(int[] pFirstArray, int[] pSecondArray) {
		
		// The result takes the length of the first array.
		int[] lResultArray = new int[pFirstArray.length];
		
		for (int i = 0; i < pFirstArray.length; i++) {
			// The second array must be at least as long as the first, or indexing fails.
			lResultArray[i] = pFirstArray[i] + pSecondArray[i];
		}
		return lResultArray;
	}
}
