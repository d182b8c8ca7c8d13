package com.v3d.equalcore.internal.kpi.postprocessing;

import android.content.Context;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;

import fr.v3d.model.proto.Kpi;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class defining every configuration of a specific KpiPostProcessor
 */
public abstract class KpiPostProcessorConfiguration<T extends KpiPostProcessor<? extends KpiPostProcessorConfiguration<?>, ?>> {

    public static final String TAG = "V3D-KPI-POSTPROCESSING";

    /**
     * 5 * 1000 = 5000 ms, returned by getTimeOutMillis unless a subclass overrides it.
     */
    public static final int POST_PROCESSING_GLOBAL_TIMEOUT_MILLIS = 5 * 1000;

    public final List<KpiPostProcessorConfiguration<?>> mKpiPostProcessorConfigurationDependencies = new ArrayList<>();
    public final int mMaxRetries;
    public int mRetry;

    /**
     * Constructor
     */
    public KpiPostProcessorConfiguration() {
        // Starts at 0 retries with a maximum of 1 and no dependencies. One incrementRetry is
        // enough to make hasExceededMaxRetries true.
        this(0, 1, null);
    }

    /**
     * Constructor
     *
     * @param retry                                               Configuration retry
     * @param maxRetries                                          Maximum number of retries for this configuration
     * @param kpiPostProcessorConfigurationDependencies Configuration dependencies
     */
    public KpiPostProcessorConfiguration(int retry, int maxRetries, List<KpiPostProcessorConfiguration<?>> kpiPostProcessorConfigurationDependencies) {
        this.mRetry = retry;
        this.mMaxRetries = maxRetries;
        if (kpiPostProcessorConfigurationDependencies != null) {
            // Entries are copied into this object's own list, so later changes to the caller's
            // list have no effect. A null argument means no dependencies.
            this.mKpiPostProcessorConfigurationDependencies.addAll(kpiPostProcessorConfigurationDependencies);
        }
    }

    public abstract T getPostProcessor(Context context, KpiPostProcessingTrackerFile kpiPostProcessingTrackerFile, KpiPostProcessorCallback callback, KpiAnonymousFilter filter);

    /**
     * Maximum execution time in ms for this KpiPostProcessor
     *
     * @return timeout in ms
     */
    public int getTimeOutMillis() {
        return POST_PROCESSING_GLOBAL_TIMEOUT_MILLIS;
    }

    /**
     * Decide if a KpiPostProcessor should run given its dependencies and given the retry state
     *
     * @param kpi Kpi to process
     * @return decision
     */
    public boolean shouldRun(Kpi kpi) {
        boolean shouldRun;
        // Both checks are evaluated even when retries are used up, so the log always shows all
        // three inputs.
        boolean dependenciesStatus = areDependenciesValid(kpi);
        boolean doShouldPostProcess = shouldPostProcessKpi(kpi);

        // All three conditions must hold. For example, mRetry 1 with mMaxRetries 1 gives false
        // whatever the kpi.
        shouldRun = mRetry < mMaxRetries && dependenciesStatus && doShouldPostProcess;

        EQLog.v(TAG, "shouldRun()? retry state = " + mRetry + "/" + mMaxRetries
                + " + dependencies valid? = " + (dependenciesStatus)
                + ", kpi invalid? = " + doShouldPostProcess);

        return shouldRun;
    }

    /**
     * Check if configuration must be tagged as valid or not given a kpi
     *
     * @param kpi Kpi to process
     * @return validation
     */
    private boolean areDependenciesValid(Kpi kpi) {
        // A dependency counts as satisfied once its own shouldPostProcessKpi returns false for
        // this kpi. With an empty dependency list the result is true.
        boolean depsValid = true;
        if (!mKpiPostProcessorConfigurationDependencies.isEmpty()) {
            for (KpiPostProcessorConfiguration<?> c : mKpiPostProcessorConfigurationDependencies) {
                if (c.shouldPostProcessKpi(kpi)) {
                    // One dependency is too many
                    depsValid = false;
                    break;
                }
            }
        }
        return depsValid;
    }

    /**
     * Defines if this KpiPostProcessorConfiguration should post process given kpi
     *
     * @param kpi Kpi to process
     * @return validation
     */
    public abstract boolean shouldPostProcessKpi(Kpi kpi);

    /**
     * Check if retries has been exceeded or not
     *
     * @return true if retries number has been exceeded, else return false.
     */
    public boolean hasExceededMaxRetries() {
        // The exact complement of the retry test in shouldRun.
        return mRetry >= mMaxRetries;
    }

    /**
     * Current retry number
     *
     * @return number of retries done so far
     */
    public Integer getRetry() {
        // Boxes the int field, so the result is never null.
        return mRetry;
    }

    /**
     * Increment retry number.
     */
    public void incrementRetry() {
        ++mRetry;
    }

    /**
     * If needed update the KpiPostProcessingTracker file with all computed fields
     *
     * @param postProcessingTrackerFile The file
     * @param kpi                     a kpi object
     */
    public void updateKpi(KpiPostProcessingTrackerFile postProcessingTrackerFile, Kpi kpi) {
        // A null kpi leaves the tracker unchanged. Otherwise the tracker is rebuilt with its kpi
        // field replaced.
        if (kpi != null) {
            PostProcessingTracker postProcessingTracker = postProcessingTrackerFile.getPostProcessingTracker();
            PostProcessingTracker updatedPostProcessingTracker = postProcessingTracker.newBuilder().kpi(kpi).build();
            postProcessingTrackerFile.updatePostProcessingTracker(updatedPostProcessingTracker);

            EQLog.i(TAG, "Update kpi after max attempts reached = " + kpi);
        }
    }
}
