/*
 * Collapses application statistics rows that share application, version, bearer, roaming and
 * subscriber into one row per key. Counters, durations and percentile buckets are summed, and the
 * larger maximum throughput is kept. aggregateByDefaultPeriod applies the period given at
 * construction. aggregateByPeriod returns a plain copy when that period is 3600; otherwise it
 * folds the items through a HashMap keyed by buildKey, handing each item to mergeModels with the
 * row built so far. The merged row's date is truncated to the start of its day.
 */
package com.v3d.equalcore.internal.services.application.statistics;

import com.v3d.equalcore.internal.services.application.statistics.cube.read.ApplicationStatisticsCubeModel;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationStatisticsAggregator {

    /**
     * Period in seconds used by aggregateByDefaultPeriod; it is compared with 3600 to decide
     * whether any merging happens.
     */
    public int period;

    public ApplicationStatisticsAggregator(int poll) {
        this.period = poll;
    }

    public ArrayList<ApplicationStatisticsCubeModel> aggregateByDefaultPeriod(List<ApplicationStatisticsCubeModel> models) {
        return aggregateByPeriod(models, period);
    }

    /**
     * Both branches return a new list, so callers can change it without touching items. In the
     * merged branch, element order follows HashMap iteration, not input order.
     */
    public ArrayList<ApplicationStatisticsCubeModel> aggregateByPeriod(List<ApplicationStatisticsCubeModel> items, int requiredPeriod) {
        if (requiredPeriod == 3600) {
            // Default is 1 hour period
            return new ArrayList<ApplicationStatisticsCubeModel>(items);
        }
        // The date is not part of the key, so rows for the same key from different hours or days
        // all end up in one merged row.
        Map<String, ApplicationStatisticsCubeModel> map = new HashMap<>();

        for (ApplicationStatisticsCubeModel current : items) {
            String key = buildKey(current);
            // For the first item of a key, map.get returns null and mergeModels builds a fresh
            // copy. Each later item is merged into the stored row, and the map entry is replaced
            // with the result.
            map.put(key, mergeModels(map.get(key), current));
        }

        return new ArrayList<>(map.values());
    }

    /**
     * Concatenates the package name, an underscore, then the application name, version, bearer
     * ordinal, roaming and subscriber id, with no further separators. For example, package "a",
     * name "B", version "1" and ordinal 3 give a key starting "a_B13", followed by the roaming and
     * subscriber values. Because the ordinal is used, reordering the network enum changes the
     * keys.
     */
    public String buildKey(ApplicationStatisticsCubeModel current) {
        return current.getApplicationPackageName() + "_" +
                current.getApplicationName() +
                current.getApplicationVersion() +
                current.getTechnologyNetwork().ordinal() +
                current.getRoaming() +
                current.getSubscriberId();
    }

    /**
     * Merges current into result: counters are summed, maximum throughputs are kept.
     */
    private ApplicationStatisticsCubeModel mergeModels(ApplicationStatisticsCubeModel result, ApplicationStatisticsCubeModel current) {
        // A null result means current is the first item for its key, so a new model copies every
        // field of current and truncates its date to the day. Otherwise the new model combines
        // both. Identity fields and the end timestamp come from current, the latest item merged.
        // The date, subscriber id and subscription id stay those of the first item.
        if (result == null) {
            // Day merging
            result = new ApplicationStatisticsCubeModel(current.getParsingMethod(),
                    current.getApplicationPackageName(),
                    current.getApplicationName(),
                    current.getApplicationVersion(),
                    current.getRoaming(),
                    current.getTechnologyNetwork(),
                    DateUtils.truncateToDay(current.getDate()),
                    current.getEndTimestamp(),
                    current.getSubscriberId(),
                    current.getSubscriptionId(),
                    // Volume in background
                    current.getDownloadVolumeInBackground(),
                    current.getUploadVolumeInBackground(),
                    // Volume in foreground
                    current.getDownloadVolumeInForeground(),
                    current.getUploadVolumeInForeground(),
                    // Usage
                    (int) current.getTotalUseDuration(),
                    current.getLaunches(),
                    current.getUsagePercentile(),
                    // Activity
                    current.getDownloadActivityTime(),
                    current.getUploadActivityTime(),
                    current.getDownloadActivityVolume(),
                    current.getUploadActivityVolume(),
                    current.getDownloadVolumeInScreenOn(),
                    current.getUploadVolumeInScreenOn(),
                    current.getDownloadMaximumThroughput(),
                    current.getUploadMaximumThroughput(),
                    current.getDownloadPercentile(),
                    current.getUploadPercentile());
        } else {
            // Day merging
            result = new ApplicationStatisticsCubeModel(current.getParsingMethod(),
                    current.getApplicationPackageName(),
                    current.getApplicationName(),
                    current.getApplicationVersion(),
                    current.getRoaming(),
                    current.getTechnologyNetwork(),
                    DateUtils.truncateToDay(result.getDate()),
                    current.getEndTimestamp(),
                    result.getSubscriberId(),
                    result.getSubscriptionId(),
                    // Volume in background
                    sumLongs(result.getDownloadVolumeInBackground(), current.getDownloadVolumeInBackground()),
                    sumLongs(result.getUploadVolumeInBackground(), current.getUploadVolumeInBackground()),
                    // Volume in foreground
                    sumLongs(result.getDownloadVolumeInForeground(), current.getDownloadVolumeInForeground()),
                    sumLongs(result.getUploadVolumeInForeground(), current.getUploadVolumeInForeground()),
                    // Usage
                    sumAsInt(result.getTotalUseDuration(), current.getTotalUseDuration()),
                    sumInts(result.getLaunches(), current.getLaunches()),
                    sumArrays(result.getUsagePercentile(), current.getUsagePercentile()),
                    // Activity
                    sumInts(result.getDownloadActivityTime(), current.getDownloadActivityTime()),
                    sumInts(result.getUploadActivityTime(), current.getUploadActivityTime()),
                    sumLongs(result.getDownloadActivityVolume(), current.getDownloadActivityVolume()),
                    sumLongs(result.getUploadActivityVolume(), current.getUploadActivityVolume()),
                    sumLongs(result.getDownloadVolumeInScreenOn(), current.getDownloadVolumeInScreenOn()),
                    sumLongs(result.getUploadVolumeInScreenOn(), current.getUploadVolumeInScreenOn()),
                    maxOf(result.getDownloadMaximumThroughput(), current.getDownloadMaximumThroughput()),
                    maxOf(result.getUploadMaximumThroughput(), current.getUploadMaximumThroughput()),
                    sumArrays(result.getDownloadPercentile(), current.getDownloadPercentile()),
                    sumArrays(result.getUploadPercentile(), current.getUploadPercentile()));
        }

        return result;
    }

    /**
     * Returns the larger of the two floats, widened to double. Math.max yields NaN if either
     * argument is NaN.
     */
    private double maxOf(float d1, float d2) {
        return Math.max(d1, d2);
    }

    /**
     * Adds the arrays element by element, treating positions past the end of the shorter array as
     * 0, so the result has the longer length. Example: {1,2,3} and {4} give {5,2,3}. A null
     * argument throws NullPointerException at the length read, and int sums above
     * Integer.MAX_VALUE wrap.
     */
    public int[] sumArrays(int[] a, int[] b) {
        int maxLength = Math.max(a.length, b.length);
        int[] summed = new int[maxLength];

        for (int i = 0; i < maxLength; i++) {
            summed[i] = (i < a.length ? a[i] : 0) + (i < b.length ? b[i] : 0);
        }
        return summed;
    }

    /**
     * Plain int addition; a result above Integer.MAX_VALUE wraps to a negative value.
     */
    private int sumInts(int usage, int usage1) {
        return usage + usage1;
    }

    /**
     * Plain long addition; overflow wraps without an exception.
     */
    private long sumLongs(long download, long download1) {
        return download + download1;
    }

    /**
     * Adds in long arithmetic, then the cast keeps only the low 32 bits, so totals above
     * Integer.MAX_VALUE come back wrapped.
     */
    private int sumAsInt(long totalUsage, long totalUsage1) {
        return (int) (totalUsage + totalUsage1);
    }
}
