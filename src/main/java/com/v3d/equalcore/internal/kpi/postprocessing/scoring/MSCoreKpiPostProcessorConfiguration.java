package com.v3d.equalcore.internal.kpi.postprocessing.scoring;

import android.content.Context;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingTrackerFile;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorCallback;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorConfiguration;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.postprocessingkpi.proto.model.MScoreConfiguration;

import fr.v3d.model.proto.Int32Value;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Mscore;
import fr.v3d.model.proto.Shooter;
import fr.v3d.model.proto.StringValue;

import java.util.List;

/**
 * Custom configuration for mscore post processing.
 */
public class MSCoreKpiPostProcessorConfiguration extends KpiPostProcessorConfiguration<ScoringPostProcessor> {

    /*
     * Default timeout in milliseconds
     */
    public static final int DEFAULT_TIMEOUT_IN_MS = 10000;

    /*
     * default max retries for mscore post processing
     */
    public static final int DEFAULT_MAX_RETRIES = 5;

    public final MScoreConfiguration mMscoreConfiguration;

    /**
     * Constructor which will initialize {@link KpiPostProcessorConfiguration} default configurations.
     *
     * @param currentRetry             The current retry count for mscore post processing
     * @param maxRetries               The max retries count for mscore post processing
     * @param annexMetricsProfiles     Other post processor configurations passed to the parent configuration.
     * @param mScoreConfiguration      MSCore encapsulated configurations object
     */
    public MSCoreKpiPostProcessorConfiguration(int currentRetry, int maxRetries, List<KpiPostProcessorConfiguration<?>> annexMetricsProfiles,
                                               MScoreConfiguration mScoreConfiguration) {
        // Init current number of retries for post process
        super(currentRetry, maxRetries, annexMetricsProfiles);
        // mScoreConfiguration must not be null. It is dereferenced for the log before the field is
        // set.
        EQLog.d("V3D-KPI-POSTPROCESSING", "init mscore post process config with retry count :" + mScoreConfiguration.retry);
        mMscoreConfiguration = mScoreConfiguration;
    }

    public MSCoreKpiPostProcessorConfiguration(MScoreConfiguration mScoreConfiguration) {
        this(mScoreConfiguration.retry, mScoreConfiguration.max_retries, null, mScoreConfiguration);

    }

    public long getExpiration() {
        return mMscoreConfiguration.expiration;
    }

    public MScoreConfiguration getMscoreConfiguration() {
        return mMscoreConfiguration;
    }

    /**
     * This reads the protobuf value, not the retry count held by the parent configuration.
     */
    public int getMaxRetries() {
        return mMscoreConfiguration.max_retries;
    }

    public String getUrl() {
        return mMscoreConfiguration.url;
    }

    public String getSamples() {
        // samples must be set, or this throws NullPointerException.
        return mMscoreConfiguration.samples.value;
    }

    @Override
    public int getTimeOutMillis() {
        // Falls back to 5000 ms when the configuration has no timeout.
        return mMscoreConfiguration.timeout != null ? mMscoreConfiguration.timeout : 5000;
    }

    /**
     * Returns true if a kpi needs to be scored.
     *
     * @param kpi Kpi to be verified.
     */
    @Override
    public boolean shouldPostProcessKpi(Kpi kpi) {
        //analyze code message to deduce the post processing decision
        Mscore mscore = kpi.mscore;
        Shooter shooter = mscore != null ? mscore.shooter : null;

        // A kpi with no mscore or no shooter is always processed. Otherwise it is reprocessed only
        // when its status is invalid and either mscore_module is missing or no computed shooter
        // field is set.
        return mscore == null || shooter == null ||
               // reprocess when the kpi status is invalid and no mscore results were computed
               (isKpiStatusInvalid(shooter) && (mscore.mscore_module == null || areMscoreComputedResultsEmpty(shooter)));
    }

    private boolean isKpiStatusInvalid(Shooter shooter) {
        // Starts as true so that a null shooter counts as invalid.
        boolean isKpiStatusInvalid = true;

        if (shooter != null) {
            Integer kpiState = ProtocolBufferWrapper.getValue(shooter.terminaison_id);
            String codeMsg = ProtocolBufferWrapper.getValue(shooter.terminaison_codemsg);

            // missing state, state 3, or state 5 with an unknown code message
            isKpiStatusInvalid = kpiState == null
                                 || kpiState == 3
                                 || (kpiState == 5 && isCodeMessageInValid(codeMsg));
        }

        return isKpiStatusInvalid;
    }

    /**
     * Any message other than these three counts as invalid, null included. So state 5 with an
     * unknown or missing message triggers reprocessing.
     */
    private boolean isCodeMessageInValid(String codeMsg) {
        return !"Data computation failed (no results found)".equals(codeMsg)
               && !"Data computation failed failed to parse sample results".equals(codeMsg)
               && !"Data computation failed maximum attempts number reached".equals(codeMsg);
    }

    /**
     * This is true only when all nine computed fields are null. Any single result, for example th,
     * counts as computed.
     */
    private boolean areMscoreComputedResultsEmpty(Shooter shooter) {
        return shooter.date_iso8601_with_timezone == null
               && shooter.process_identifier == null
               && shooter.tcp_congestion_control_machine == null
               && shooter.jitter_buffer_overflow == null
               && shooter.jitter_buffer_underrun == null
               && shooter.root_cause_analysis_1 == null
               && shooter.root_cause_analysis_2 == null
               && shooter.root_cause_analysis_3 == null
               && shooter.th == null;
    }

    @Override
    public String toString() {
        return "MSCoreKpiPostProcessorConfiguration{" +
               "url=" + mMscoreConfiguration.url +
               "expiration=" + mMscoreConfiguration.expiration +
               "retry=" + mMscoreConfiguration.retry +
               "gps enabled=" + mMscoreConfiguration.gps_enabled +
               "sid=" + mMscoreConfiguration.sid +
               "timeout=" + mMscoreConfiguration.timeout +
               '}';
    }

    @Override
    public void updateKpi(KpiPostProcessingTrackerFile tracker, Kpi kpi) {
        Kpi internalKpi = kpi;
        // With no kpi given, the one stored in the tracker file is updated.
        if (internalKpi == null) {
            internalKpi = tracker.getPostProcessingTracker().kpi;
        }
        // This does nothing when there is no kpi or it has no mscore.
        if (internalKpi != null && internalKpi.mscore != null) {
            Mscore mscore = internalKpi.mscore;
            // The shooter is marked as state 5 with the "maximum attempts" message. That message
            // is accepted by isCodeMessageInValid, so shouldPostProcessKpi stops selecting this
            // kpi. Both strings must stay identical. A missing shooter is created.
            super.updateKpi(tracker, internalKpi.newBuilder().mscore(
                    mscore.newBuilder().shooter((mscore.shooter != null ? mscore.shooter.newBuilder() : new Shooter.Builder())
                            .terminaison_id(new Int32Value.Builder().value(5).build())
                            .terminaison_codemsg(new StringValue.Builder().value("Data computation failed maximum attempts number reached").build())
                            .build())
                            .build())
                    .build());
        }
    }

    @Override
    public ScoringPostProcessor getPostProcessor(Context context, KpiPostProcessingTrackerFile tracker, KpiPostProcessorCallback callback, KpiAnonymousFilter kpiAnonymousFilter) {
        // Null is passed for the file utils, so processors built here keep
        // mKpiPostProcessingFileUtils null.
        return new ScoringPostProcessor(tracker, this, callback, null, kpiAnonymousFilter);
    }
}
