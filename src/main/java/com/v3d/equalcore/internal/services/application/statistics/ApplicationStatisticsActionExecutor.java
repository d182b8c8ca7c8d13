package com.v3d.equalcore.internal.services.application.statistics;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.provider.EventHistory;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.services.application.statistics.preferences.ConsolidationPreferences;
import com.v3d.equalcore.internal.utils.DateUtils;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Statistics consolidation strategy.
 */

public class ApplicationStatisticsActionExecutor {

    /**
     * Every Action has a case in execute, so the default branch runs only for a value without one.
     */
    public enum Action {START, UPDATE_ALARM_GENERATE_KPI, UPDATE_PROVIDERS, FORCE_REFRESH, STOP}

    public final PollingConfig config;
    public final ProviderService provider;
    public StatisticsDataListener bucketStore;
    public final TaskExecutor taskExecutor;
    public final ConsolidationPreferences timeStore;

    public final PeriodDetector periodDetector;

    public ApplicationStatisticsActionExecutor(Context context, TaskExecutor taskExecutor, PollingConfig config, ProviderService provider, StatisticsDataListener bucketStore) {
        this.taskExecutor = taskExecutor;
        this.config = config;
        this.provider = provider;

        this.periodDetector = new PeriodDetector();
        this.timeStore = new ConsolidationPreferences(context);

        this.bucketStore = bucketStore;
    }

    /**
     * Each action runs on the task executor and returns its Future. The callback gets onSuccess
     * after the work, or onFailure through reportFailure on an exception. The default branch calls
     * onSuccess synchronously and returns null.
     */
    @SuppressWarnings("unchecked")
    public Future<?> execute(final Action action, final ApplicationStatisticsCallback callback) {
        EQLog.v("ACME-APP-STATS", "Will execute action : " + action);
        switch (action) {
            case START:
                return this.taskExecutor.submit(new AsyncTaskBase() {
                    @Override
                    public void run() {
                        // Don't assume that time is always either -1 or something positive...
                        if (timeStore.getLastConsolidationTime() <= 0) {
                            // An existing start time is kept across restarts. Only an unset one is
                            // seeded, truncated to the hour (for example 14:37 becomes 14:00).
                            timeStore.setLastConsolidationTime(DateUtils.truncateToHour(System.currentTimeMillis()));
                        }

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new TaskExecutor.ExceptionCallback() {
                    @Override
                    public void onException(Exception e) {
                        reportFailure(action, callback, e);
                    }
                });
            case UPDATE_PROVIDERS:
                return this.taskExecutor.submit(new AsyncTaskBase() {
                    @Override
                    public void run() {
                        refreshEnabledProviders();

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new TaskExecutor.ExceptionCallback() {
                    @Override
                    public void onException(Exception e) {
                        reportFailure(action, callback, e);
                    }
                });
            case UPDATE_ALARM_GENERATE_KPI:
            case FORCE_REFRESH:
            case STOP:
                return this.taskExecutor.submit(new AsyncTaskBase() {
                    @Override
                    public void run() {
                        // Providers are flushed before the stored records are read below.
                        refreshEnabledProviders();

                        long entriesStartTime = timeStore.getLastConsolidationTime();
                        // The window ends at the current hour boundary, so only whole hours are
                        // consolidated. Example: last time 14:00 and now 15:20 give the window
                        // 14:00 to 15:00. A second run within the same hour finds end equal to
                        // start and sends nothing.
                        long entriesEndTime = DateUtils.truncateToHour(System.currentTimeMillis());

                        if (entriesEndTime > entriesStartTime) {
                            EQLog.i("ACME-APP-STATS", "get buckets from " + entriesStartTime + " to " + entriesEndTime);
                            ArrayList<EventHistory.TimedEntry> buckets = collectBuckets(entriesStartTime, entriesEndTime);
                            EQLog.i("ACME-APP-STATS", "Found " + buckets.size() + " buckets");
                            // STOP clears the start time to -1, so the next START seeds a fresh
                            // one. It also resets both providers.
                            if (action == Action.STOP) {
                                timeStore.setLastConsolidationTime(-1L);

                                provider.resetProvider("18_APP-STATS-VOL-PROVIDER");
                                provider.resetProvider("19_APP-STATS-USAGE-PROVIDER");
                            } else {
                                // The next run continues from where this window ended.
                                timeStore.setLastConsolidationTime(entriesEndTime);
                            }

                            bucketStore.onNewData(buckets);
                        }

                        // Success is reported even when the window was empty.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new TaskExecutor.ExceptionCallback() {
                    @Override
                    public void onException(Exception e) {
                        reportFailure(action, callback, e);
                    }
                });

            default:
                if (callback != null) {
                    callback.onSuccess();
                }
                return null;
        }
    }

    /**
     * Logs the exception and reports failure to the callback, if any.
     */
    private void reportFailure(Action action, ApplicationStatisticsCallback callback, Exception e) {
        EQLog.w("ACME-APP-STATS", action + " task execution failed for reason : " + e);
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * The volume provider is flushed when volume or throughput is enabled. The usage provider is
     * flushed when usage is enabled.
     */
    private void refreshEnabledProviders() {
        // No need to flush a disabled provider
        if (config.isVolumeEnabled() || config.isThroughputEnabled()) {
            provider.flushProvider("18_APP-STATS-VOL-PROVIDER");
        }

        if (config.isUsageEnabled()) { // No need to flush a disabled provider
            provider.flushProvider("19_APP-STATS-USAGE-PROVIDER");
        }
    }

    /**
     * Volume records are read only when isVolumeEnabled is set. Usage records are then read only
     * over the periods that the volume buckets cover. Example: volume covering 14:00 to 15:00
     * within a 14:00 to 17:00 window limits usage to 14:00 to 15:00.
     */
    private ArrayList<EventHistory.TimedEntry> collectBuckets(long entriesStartTime, long entriesEndTime) {
        ArrayList<EventHistory.TimedEntry> buckets = new ArrayList<EventHistory.TimedEntry>();

        ArrayList<PeriodDetector.Period> periods = null;
        if (config.isVolumeEnabled()) {
            EQLog.i("ACME-APP-STATS", "volume is enabled");

            ArrayList<EventHistory.TimedEntry> volumeBuckets = provider.getStoredRecords("18_APP-STATS-VOL-PROVIDER", entriesStartTime, entriesEndTime);
            EQLog.i("ACME-APP-STATS", "Volume Buckets number : " + volumeBuckets.size());

            buckets.addAll(volumeBuckets);

            periods = periodDetector.toPeriods(volumeBuckets);
        }

        EQLog.i("ACME-APP-STATS", "Detected periods: " + periods);

        // periods is null when volume was not read, and empty when no volume bucket exists. Both
        // cases read usage over the whole window.
        if (periods != null && periods.size() > 0) {
            for (PeriodDetector.Period period : periods ) {
                if (config.isUsageEnabled()) {
                    buckets.addAll(provider.getStoredRecords("19_APP-STATS-USAGE-PROVIDER", period.getStartInMillis(), period.getEndInMillis()));
                }
            }
        } else if (config.isUsageEnabled()) {
            buckets.addAll(provider.getStoredRecords("19_APP-STATS-USAGE-PROVIDER", entriesStartTime, entriesEndTime));
        }
        return buckets;
    }

}
