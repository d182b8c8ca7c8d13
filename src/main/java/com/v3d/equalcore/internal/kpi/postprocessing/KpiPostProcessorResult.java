package com.v3d.equalcore.internal.kpi.postprocessing;

/**
 * Outcome of one post processor run: the tracker file it worked on, the processor and its
 * configuration.
 */
public class KpiPostProcessorResult {

    public final KpiPostProcessingTrackerFile mTrackerFile;
    public final KpiPostProcessor<?, ?> mPostProcessor;
    public final KpiPostProcessorConfiguration<?> mConfiguration;

    public KpiPostProcessorResult(KpiPostProcessingTrackerFile trackerFile, KpiPostProcessor<?, ?> postProcessor, KpiPostProcessorConfiguration<?> configuration) {
        mTrackerFile = trackerFile;
        mPostProcessor = postProcessor;
        mConfiguration = configuration;
    }

    public KpiPostProcessingTrackerFile getTrackerFile() {
        return mTrackerFile;
    }

    public KpiPostProcessorConfiguration<?> getConfiguration() {
        return mConfiguration;
    }
}
