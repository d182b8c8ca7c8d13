package com.v3d.equalcore.internal.services.application.statistics.filter;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.services.application.statistics.cube.read.ApplicationStatisticsCubeModel;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * @name CubeFilter
 * 
 *       Object used to filter requested cube instances
 */
public class CubeFilter {
	
	/**
	 *	Filter mode : 
	 *  0-> Nothing 
	 *  1-> Mobile
	 *  2-> WIFI
	 */
	public final int networkFilterMode;
	
	/**
	 * Minimum volume threshold to reach
	 * in order to be excluded
	 * */
	public final int volumeThreshold;
	
	/**
	 * Minimum throughput threshold to reach
	 * in order to be excluded
	 * */
	public final int throughputThreshold;
	
	/**
	 * Minimum application duration threshold to reach
	 * in order to be excluded
	 * */
	public final int durationThreshold;
	
	/**
	 * List of application package patterns which
	 * should be excluded for threshold
	 * */
	public final ArrayList<String> packagePatterns;
	
	/**
	 * Collection merger object
	 * */
	public final CubeMerger merger;

	/**
	 * Constructor
	 */
	public CubeFilter(int pNetworkFilterMode, int pVolumeThreshold, int pThroughputThreshold, int pDurationThreshold, ArrayList<String> pPackagePatterns) {
		this(pNetworkFilterMode, pVolumeThreshold, pThroughputThreshold, pDurationThreshold, pPackagePatterns, new CubeMerger());
	}
	
	/**
	 * Constructor
	 */
	public CubeFilter(int pNetworkFilterMode, int pVolumeThreshold, int pThroughputThreshold, int pDurationThreshold, ArrayList<String> pPackagePatterns, CubeMerger pMerger) {
		
		// Set values
		networkFilterMode = pNetworkFilterMode;
		volumeThreshold = pVolumeThreshold;
		throughputThreshold = pThroughputThreshold;
		durationThreshold = pDurationThreshold;
		// The list is kept as given. It is only read when a record exceeds a threshold, so a null
		// list fails only then.
		packagePatterns = pPackagePatterns;
		merger = pMerger;
	}
	
	/**
	 * Apply filter over records
	 * 
	 * @param pRecords : Applications cube instances
	 */
	public ArrayList<ApplicationStatisticsCubeModel> filter(ArrayList<ApplicationStatisticsCubeModel> pRecords) {
		
		// First filter by network
		ArrayList<ApplicationStatisticsCubeModel> lResult = filterByNetwork(pRecords);
		
		// Then by thresholds
		lResult = filterByThresholds(lResult);
		
		// The network filter runs first, so merging only combines records that passed the network
		// mode.
		return lResult;
	}
	
	/**
	 * Apply filter over records based on network
	 * 
	 * @param pRecords : Applications cube instances
	 */
	public ArrayList<ApplicationStatisticsCubeModel> filterByNetwork(ArrayList<ApplicationStatisticsCubeModel> pRecords) {
		
		// Don't apply any filter by network
		if(networkFilterMode == 0) {
			// Returns the caller's own list, not a new one.
			return pRecords;
		}
		// Apply filter over results
		else {
			
			// Define result
			ArrayList<ApplicationStatisticsCubeModel> lResult = new ArrayList<>();
			
			// Then define what we want to exclude
			for (ApplicationStatisticsCubeModel lRecord : pRecords) {
				
				// Filter mobile traffic
				if(networkFilterMode == 1) {
					
					// If not WIFI add it
					if(lRecord.getTechnologyNetwork() != EQNetworkGeneration.WIFI) {
						lResult.add(lRecord);
					}
				}
				// Filter WIFI traffic
				else if(networkFilterMode == 2) {
					
					// If WIFI add it
					if(lRecord.getTechnologyNetwork() == EQNetworkGeneration.WIFI) {
						lResult.add(lRecord);
					}
				}
			}
			
			// Any mode other than 0, 1 or 2 leaves this list empty.
			return lResult;
		}
	}
	
	/**
	 * Apply filter over records based on defined thresholds
	 * 
	 * @param pRecords : Applications cube instances
	 */
	public ArrayList<ApplicationStatisticsCubeModel> filterByThresholds(ArrayList<ApplicationStatisticsCubeModel> pRecords) {
		
		// Apply filter
		if(volumeThreshold > 0 || throughputThreshold > 0 || durationThreshold > 0) {
			
			// Define result
			ArrayList<ApplicationStatisticsCubeModel> lResult = new ArrayList<>();
			// Collects every record not kept on its own; these end up in one merged record per
			// group.
			ArrayList<ApplicationStatisticsCubeModel> lRecordToBeMerged = new ArrayList<>();
			
			// Then filter by volume
			for(ApplicationStatisticsCubeModel lModel : pRecords) {
				
				// Check if the current cube should be excluded using thresholds
				boolean lCheckTheresholds = false;
			
				// Case where we are out of allowed volume
				if(exceedsVolume(lModel)) {
					// The else-if chain stops at the first exceeded threshold. A threshold left at
					// 0 still counts: once filtering is on, any volume above 0 exceeds it.
					lCheckTheresholds = true;
				}
				
				// Case where we are out of allowed throughput
				else if(exceedsThroughput(lModel)) {
					lCheckTheresholds = true;
				}
				
				// Case where we are out of allowed duration
				else if(exceedsDuration(lModel)) {
					lCheckTheresholds = true;
				}
			
				// Final case where we are over configured threshold
				if(lCheckTheresholds && matchesPackage(lModel)) {
					// A record stays separate only if it exceeds a threshold and its package
					// matches a pattern. With no patterns, every record is merged.
					lResult.add(lModel);
				}
				else {
					lRecordToBeMerged.add(lModel);
				}
			}
			
			// Merge important fields in others to report over a meaningful network location
			if(lRecordToBeMerged.size() > 0) {
				lResult.addAll(merger.mergeByKey(lRecordToBeMerged));
			}
			
			return lResult;
		}
		// Don't apply any filter
		else {
			// No threshold set: records are returned unmerged, as the same list instance.
			return pRecords;
		}
	}
	
	/**
	 * Check if cube should be excluded because of volume
	 * 
	 * @param pRecord : Application cube instance to check
	 * */
	public boolean exceedsVolume(ApplicationStatisticsCubeModel pRecord) {
		return (pRecord.getTotalVolume() > volumeThreshold);
	}
	
	/**
	 * Check if cube should be excluded because of throughput
	 * 
	 * @param pRecord : Application cube instance to check
	 * */
	public boolean exceedsThroughput(ApplicationStatisticsCubeModel pRecord) {
		// Only the download maximum is checked; upload throughput never keeps a record separate.
		return (pRecord.getDownloadMaximumThroughput() > throughputThreshold);
	}
	
	/**
	 * Check if cube should be excluded because of duration
	 * 
	 * @param pRecord : Application cube instance to check
	 * */
	public boolean exceedsDuration(ApplicationStatisticsCubeModel pRecord) {
		return (pRecord.getTotalUseDuration() > durationThreshold);
	}
	
	/**
	 * Check if cube package name matches pattern defined
	 * in configuration
	 * 
	 * @param pRecord : Application cube instance to check
	 * */
	public boolean matchesPackage(ApplicationStatisticsCubeModel pRecord) {

		// Check regex match against package names
		for (String lPattern : packagePatterns) {
			try {
				// Recompiled on every call. matches() needs the whole name to match, e.g.
				// "com\\.foo.*" matches "com.foo.bar" but "foo" does not.
				if (Pattern.compile(lPattern).matcher(pRecord.getApplicationPackageName()).matches()) {
					return true;
				}
			} catch (PatternSyntaxException e) {
				// A bad pattern is logged and skipped; the remaining patterns are still tried.
				EQLog.w("V3D-APP-STATS", "Unable to match configuration pattern : " + lPattern);
			}
		}
		
		return false;
	}
}
