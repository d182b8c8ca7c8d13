package com.v3d.equalcore.internal.kpi.postprocessing;

import com.squareup.wire.Message;
import com.v3d.android.library.logger.EQLog;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;

import java.util.concurrent.Callable;

/**
 * Abstract class defining basic implementations of any KpiPostProcessor
 */
public abstract class KpiPostProcessor<C extends KpiPostProcessorConfiguration, T extends Message> {

    /**
     * Static, so every processor instance of every subclass shares one lock and update calls run
     * one at a time.
     */
    public static final Object LOCK = new Object();

    public String TAG = "V3D-KPI-POSTPROCESSING";

    public final KpiPostProcessingTrackerFile mKpiPostProcessingTrackerFile;
    public final C mConfiguration;
    public final KpiPostProcessorCallback mCallback;

    public KpiPostProcessor(KpiPostProcessingTrackerFile kpiPostProcessingTrackerFile, C configuration, KpiPostProcessorCallback callback) {
        mKpiPostProcessingTrackerFile = kpiPostProcessingTrackerFile;
        mConfiguration = configuration;
        mCallback = callback;
    }

    /**
     * Stop current post process and go back to executor to call onPostProcessStepCompleted
     */
    public void stop() {
        // Reports completion through the same callback as update, but leaves the tracker
        // unchanged.
        mCallback.onPostProcessStepCompleted(mKpiPostProcessingTrackerFile, mConfiguration, this);
    }

    /**
     * Abstract method to create returning callable
     *
     * @return a Callable
     */
    public abstract Callable<KpiPostProcessorResult> getCallable();

    /**
     * Build the updated PostProcessingTracker from the given message
     *
     * @param message message being updated
     * @return updated PostProcessingTracker
     */
    public abstract PostProcessingTracker internalUpdate(T message);

    /**
     * Update current KpiPostProcessingTrackerFile with new information
     *
     * @param message message being updated
     * @return operation made
     */
    public boolean update(T message) {
        EQLog.v(TAG, "update()");
        synchronized (LOCK) {
            // A null message changes nothing and does not trigger the callback.
            if (message == null) {
                return false;
            }

            PostProcessingTracker messageLiteUpdated = internalUpdate(message);
            // The tracker is replaced before the callback so the callback sees the updated state.
            // The callback runs while LOCK is held.
            mKpiPostProcessingTrackerFile.setPostProcessingTracker(messageLiteUpdated);

            mCallback.onPostProcessStepCompleted(mKpiPostProcessingTrackerFile, mConfiguration, this);
        }
        return true;
    }
}
