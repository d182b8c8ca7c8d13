/*
 * Pairs a file on disk with the PostProcessingTracker decoded from it, and derives one
 * post-processor configuration for each optional sub-configuration found in that tracker: mscore
 * first, then reverse geocoding. After construction, callers read the configurations and raise
 * their retry counts through incrementRetry, which rebuilds the tracker so its matching
 * sub-configuration carries the new count. Nothing in this class writes back to the file; the
 * tracker is only replaced in memory.
 */
package com.v3d.equalcore.internal.kpi.postprocessing;

import com.v3d.equalcore.internal.kpi.postprocessing.reversegeocoding.ReverseGeocodingPostProcessorConfiguration;
import com.v3d.equalcore.internal.kpi.postprocessing.scoring.MSCoreKpiPostProcessorConfiguration;
import com.v3d.postprocessingkpi.proto.model.MScoreConfiguration;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;
import com.v3d.postprocessingkpi.proto.model.ReverseGeocodingConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains a PostProcessingTracker and a list of KpiPostProcessorConfiguration
 */
public class KpiPostProcessingTrackerFile {

    public final File mFile;
    /**
     * Not final: incrementRetry, setPostProcessingTracker and updatePostProcessingTracker each
     * swap in a newly built tracker instead of changing the current one.
     */
    public PostProcessingTracker mPostProcessingTracker;
    /**
     * Filled only by the constructor, so it holds zero, one or two entries; later tracker updates
     * never add or remove entries.
     */
    public final List<KpiPostProcessorConfiguration<? extends KpiPostProcessor<?, ?>>> mKpiPostProcessorConfigurations = new ArrayList<>();

    /**
     * Constructor
     *
     * @param file                    File on disk to post-process
     * @param postProcessingTracker underlying PostProcessingTracker for given FileTracker
     */
    public KpiPostProcessingTrackerFile(File file, PostProcessingTracker postProcessingTracker) {
        this.mFile = file;
        this.mPostProcessingTracker = postProcessingTracker;

        // An absent sub-message reads as null, so a tracker without an mscore configuration simply
        // gets no mscore entry.
        MScoreConfiguration mScoreConfiguration = this.mPostProcessingTracker.mscore_configuration;
        if (mScoreConfiguration != null) {
            this.add(new MSCoreKpiPostProcessorConfiguration(mScoreConfiguration));
        }

        ReverseGeocodingConfiguration reverseGeocodingConfiguration = this.mPostProcessingTracker.reverse_geocoding_configuration;
        if (reverseGeocodingConfiguration != null) {
            this.add(new ReverseGeocodingPostProcessorConfiguration(reverseGeocodingConfiguration));
        }
    }

    /**
     * Add a KpiPostProcessorConfiguration to post processing tracker file
     *
     * @param kpiPostProcessorConfiguration KpiPostProcessorConfiguration to add
     */
    private void add(KpiPostProcessorConfiguration<? extends KpiPostProcessor<?, ?>> kpiPostProcessorConfiguration) {
        if (kpiPostProcessorConfiguration != null) {
            mKpiPostProcessorConfigurations.add(kpiPostProcessorConfiguration);
        }
    }

    /**
     * The file on disk to post process
     */
    public File getFile() {
        return mFile;
    }

    /**
     * A list of  KpiPostProcessorConfiguration contains in PostProcessingTracker proto
     */
    public List<KpiPostProcessorConfiguration<? extends KpiPostProcessor<?, ?>>> getKpiPostProcessorConfigurations() {
        // Returns the internal list itself, so changes made by a caller show up in this object.
        return mKpiPostProcessorConfigurations;
    }

    /**
     * The PostProcessingTracker to process
     */
    public PostProcessingTracker getPostProcessingTracker() {
        return mPostProcessingTracker;
    }

    /**
     * Update post processing tracker and increase retry value
     *
     * @param kpiPostProcessorConfiguration configuration whose retry count is increased
     */
    public void incrementRetry(KpiPostProcessorConfiguration kpiPostProcessorConfiguration) {
        // The counter is raised first so that getRetry below already returns the new value; for
        // example, a retry of 0 becomes 1 and 1 is written into the rebuilt sub-configuration.
        kpiPostProcessorConfiguration.incrementRetry();

        // This branch dereferences mscore_configuration, so it relies on the current tracker still
        // holding that sub-message.
        if (kpiPostProcessorConfiguration instanceof MSCoreKpiPostProcessorConfiguration) {
            MScoreConfiguration build = mPostProcessingTracker.mscore_configuration
                    .newBuilder()
                    .retry(kpiPostProcessorConfiguration.getRetry())
                    .build();
            // The builder copies every other field of the current tracker; only the mscore
            // configuration is replaced.
            PostProcessingTracker postProcessingTracker = mPostProcessingTracker.newBuilder()
                    .mscore_configuration(build)
                    .build();
            updatePostProcessingTracker(postProcessingTracker);
        }

        // Checked independently of the mscore branch; a configuration of any other subtype only
        // has its own counter raised and leaves the tracker untouched.
        if (kpiPostProcessorConfiguration instanceof ReverseGeocodingPostProcessorConfiguration) {
            ReverseGeocodingConfiguration reverseGeocodingConfiguration = mPostProcessingTracker.reverse_geocoding_configuration
                    .newBuilder()
                    .retry(kpiPostProcessorConfiguration.getRetry())
                    .build();
            PostProcessingTracker postProcessingTracker = mPostProcessingTracker.newBuilder()
                    .reverse_geocoding_configuration(reverseGeocodingConfiguration)
                    .build();
            updatePostProcessingTracker(postProcessingTracker);
        }
    }

    /**
     * Set post processing tracker
     *
     * @param postProcessingTracker new PostProcessingTracker
     */
    public void setPostProcessingTracker(PostProcessingTracker postProcessingTracker) {
        // Behaves the same as updatePostProcessingTracker; both only replace the reference.
        mPostProcessingTracker = postProcessingTracker;
    }

    /**
     * Update post processing tracker
     *
     * @param postProcessingTracker new PostProcessingTracker
     */
    public void updatePostProcessingTracker(PostProcessingTracker postProcessingTracker) {
        mPostProcessingTracker = postProcessingTracker;
    }

    @Override
    public String toString() {
        // Prints the whole tracker and list, so the output grows with the decoded content.
        return "KpiPostProcessingTrackerFile{" +
                "mFile=" + mFile +
                ", mPostProcessingTracker=" + mPostProcessingTracker +
                ", mKpiPostProcessorConfigurations=" + mKpiPostProcessorConfigurations +
                '}';
    }
}
