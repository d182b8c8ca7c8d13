/*
 * Spreads volume samples over sub ranges of a main time range. computeOverlapWeights keeps the sub
 * ranges that overlap the main range (via filterOverlappingRanges) and gives each the share of the
 * main duration it covers. splitBuckets then clones every sample once per weighted sub range.
 * Plain samples are scaled by the weight through scaleBucket, and ApplicationInput entries are
 * rebuilt unscaled through asUnscaledBucket. The input list is emptied as it is consumed.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BucketSplitter {

    /**
     * Clones each input bucket once per sub range overlapping the main range; the volumes of
     * each clone are weighted by the share of the sub range overlap in the main range duration.
     * Input entries are removed from the given list as they are processed.
     *
     * @param data : input buckets
     * @param mainArchiveRange : the bucket time range
     * @param subbucketsRanges : the requested sub ranges
     */
    public static List<ApplicationVolumeSample> splitBuckets(final List<ApplicationVolumeSample> data,
                                                             final TimeRange mainArchiveRange,
                                                             final List<TimeRange> subbucketsRanges) {
        // Weights are computed once and reused for every sample; the LinkedHashMap keeps the sub
        // range order, so each sample's clones follow the order of subbucketsRanges.
        Map<TimeRange, Double> weightedSetupFor = computeOverlapWeights(mainArchiveRange,
                subbucketsRanges);
        ArrayList<ApplicationVolumeSample> cloned = new ArrayList<>();
        for (final Iterator<ApplicationVolumeSample> iterator = data.iterator();
             iterator.hasNext(); ) {
            final ApplicationVolumeSample next = iterator.next();
            for (final Map.Entry<TimeRange, Double> request : weightedSetupFor.entrySet()) {
                final TimeRange clonedBucketTimeRange = request.getKey();
                final double weight = request.getValue();
                // ApplicationInput entries carry only an interval and subscriber, so they get the
                // clone's range without weighting.
                cloned.add(next instanceof ApplicationInput ?
                        asUnscaledBucket(clonedBucketTimeRange, next) : scaleBucket(clonedBucketTimeRange,
                                weight, next));
            }
            // Removes each input once it is cloned, so the caller's list is empty afterwards,
            // including when no weights exist; the list must support Iterator.remove.
            iterator.remove();
        }
        return cloned;
    }

    /**
     * Keeps a sub range when its start lies in [mainStart, mainEnd) or its end lies in (mainStart,
     * mainEnd]. With a main range from 10:00 to 11:00, 10:45 to 11:15 is kept by its start, and
     * 9:00 to 10:00 is not kept because an end equal to the main start is excluded.
     */
    public static List<TimeRange> filterOverlappingRanges(final TimeRange mainArchiveRange,
                                                          final List<TimeRange> subbucketsRanges) {
        ArrayList<TimeRange> ranges = new ArrayList<>();
        for (TimeRange subbucketsRange : subbucketsRanges) {
            long start = subbucketsRange.getStartTimeInMillis();
            long end = subbucketsRange.getEndTimeInMillis();
            long toFilterStart = mainArchiveRange.getStartTimeInMillis();
            long toFilterEnd = mainArchiveRange.getEndTimeInMillis();
            boolean drop =
                    (start >= toFilterStart && start < toFilterEnd) || (end > toFilterStart && end <=
                            toFilterEnd);
            if (drop) {
                ranges.add(subbucketsRange);
            }
        }
        return ranges;
    }

    /**
     * Only the clone range and the subscriber and subscription ids survive; every other field of
     * the input is dropped.
     */
    public static ApplicationVolumeSample asUnscaledBucket(final TimeRange clonedBucketTimeRange,
                                                           final ApplicationVolumeSample input) {
        final long startTimeInMillis = clonedBucketTimeRange.getStartTimeInMillis();
        final long endTimeInMillis = clonedBucketTimeRange.getEndTimeInMillis();
        return new ApplicationInput(startTimeInMillis,
                endTimeInMillis,
                input.getSubscriberId(),
                input.getSubscriptionId());
    }

    /**
     * Copies every field except the interval and bytes. Bytes are multiplied by the weight and
     * rounded with Math.round, so 3 bytes at weight 0.5 give 2, and the clones' total may differ
     * from the original by rounding.
     */
    public static ApplicationVolumeSample scaleBucket(final TimeRange clonedBucketTimeRange,
                                                      final Double weight,
                                                      final ApplicationVolumeSample input) {
        final int parsingMethod = input.getParsingMethod();
        final String packageName = input.getPackageName();
        final String appVersion = input.getAppVersion();
        final String appName = input.getAppName();
        final int state = input.getState();
        final int roaming = input.getRoaming();
        final EQNetworkGeneration generation = input.getGeneration();


        final long beginTimeStamp = clonedBucketTimeRange.getStartTimeInMillis();
        final long endTimeStamp = clonedBucketTimeRange.getEndTimeInMillis();
        final long downloadedBytes = Math.round(input.getDownloadedBytes() * weight);
        final long uploadedBytes = Math.round(input.getUploadedBytes() * weight);

        final boolean dataActivity = input.isDataActivity();
        final boolean screenOn = input.isScreenOn();
        final String subscriberId = input.getSubscriberId();
        final Integer subscriptionId = input.getSubscriptionId();

        return new ApplicationVolumeSample(
                parsingMethod,
                packageName,
                appVersion,
                appName,
                state,
                roaming,
                generation,
                beginTimeStamp,
                endTimeStamp,
                downloadedBytes,
                uploadedBytes,
                dataActivity,
                screenOn,
                subscriberId,
                subscriptionId
        );
    }

    /**
     * A main range of zero or negative duration yields an empty map, so splitBuckets produces no
     * clones. Equal sub ranges collapse into one key through TimeRange.equals.
     */
    public static Map<TimeRange, Double> computeOverlapWeights(final TimeRange mainArchiveRange,
                                                               final List<TimeRange> subbucketsRanges) {
        HashMap<TimeRange, Double> weights = new LinkedHashMap<>();
        long total = mainArchiveRange.getDurationInMillis();
        if (total > 0){
            List<TimeRange> actualRanges = filterOverlappingRanges(mainArchiveRange, subbucketsRanges);
            for (final TimeRange actualRange : actualRanges) {
                final double subBucketDuration = Math.min(actualRange.getEndTimeInMillis(),
                        mainArchiveRange.getEndTimeInMillis())
                        - Math.max(actualRange.getStartTimeInMillis(),
                        mainArchiveRange.getStartTimeInMillis());
                // Weight is the sub range overlap over the main duration; 15 min in 60 min gives
                // 0.25. Duration is clipped to the main range, so a sub range reaching past it
                // weighs only its overlap.
                weights.put(actualRange, 1.0*subBucketDuration/total);
            }
        }
        return weights;

    }
}
