package com.v3d.equalcore.internal.kpi.postprocessing;

/**
 * Told by a post processor each time it has updated (or given up on) its tracker file.
 */
public interface KpiPostProcessorCallback {

    void onPostProcessStepCompleted(KpiPostProcessingTrackerFile trackerFile, KpiPostProcessorConfiguration<?> configuration, KpiPostProcessor<?, ?> processor);
}
