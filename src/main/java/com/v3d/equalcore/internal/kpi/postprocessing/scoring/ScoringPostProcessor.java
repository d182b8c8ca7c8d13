/*
 * Computes deferred mscore results for a KPI held in a post-processing tracker file. getCallable
 * hands out a task that, on a worker thread, rebuilds the shooter step configuration from JSON
 * stored in the tracker's mscore configuration. It asks PostProcessor to compute deferred data for
 * the last stored Mscore and passes the rebuilt Mscore to update. internalUpdate builds the new
 * tracker by swapping the Mscore inside its KPI, and the task and processor share the tracker file
 * and configuration.
 */
package com.v3d.equalcore.internal.kpi.postprocessing.scoring;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.serialization.ScenarioSerializer;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingFileUtils;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingTrackerFile;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessor;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorCallback;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorResult;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.ShooterPartPojoAdapter;
import com.v3d.equalcore.internal.scenario.shooter.PostProcessor;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.shooter.ShooterPostProcessingResult;
import com.v3d.equalcore.internal.scenario.shooter.termination.ResponseTerminationEvaluator;
import com.v3d.equalcore.internal.scenario.step.shooter.results.RcaComputation;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterHttpClient;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterKpiBuilder;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterResultParser;
import com.v3d.postprocessingkpi.proto.model.MScoreConfiguration;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;

import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Mscore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class ScoringPostProcessor extends KpiPostProcessor<MSCoreKpiPostProcessorConfiguration, Mscore> {

    /*
  * LOG tag
  */
    public String TAG = "V3D-KPI-POSTPROCESSING";
    /**
     * Set only by the five-argument constructor; the configuration's getPostProcessor passes null
     * here.
     */
    public KpiPostProcessingFileUtils mKpiPostProcessingFileUtils;
    /**
     * Handed to ShooterKpiBuilder by the task; stays null when the three-argument constructor is
     * used alone.
     */
    public KpiAnonymousFilter mKpiAnonymousFilter;

    /**
     * @param kpiPostProcessingTrackerFile The file tracker of current post processor
     * @param configuration                the mscore post processing configuration
     * @param callback                     the callback to be called when process completed with result
     */
    public ScoringPostProcessor(KpiPostProcessingTrackerFile kpiPostProcessingTrackerFile, MSCoreKpiPostProcessorConfiguration configuration,
                                KpiPostProcessorCallback callback) {
        super(kpiPostProcessingTrackerFile, configuration, callback);
    }

    @Override
    public Callable<KpiPostProcessorResult> getCallable() {
        // A new task is created on each call, so each one reads the tracker file afresh when it
        // runs.
        return new ScoringPostProcessorTask();
    }

    @Override
    public PostProcessingTracker internalUpdate(Mscore kpi) {
        EQLog.v(TAG, "updateInternal() with mscore infos : " + kpi);
        PostProcessingTracker postProcessingTracker = mKpiPostProcessingTrackerFile.getPostProcessingTracker();

        // Unlike the reverse geocoding processor, there is no emptiness check: the given Mscore
        // always replaces the KPI's mscore, and every other tracker and KPI field is copied
        // unchanged.
        PostProcessingTracker updatedPostProcessingTracker = postProcessingTracker.newBuilder()
                .kpi(postProcessingTracker.kpi.newBuilder()
                    .mscore(kpi)
                    .build())
                .build();
        EQLog.v(TAG, "Will return post processing tracker :" + updatedPostProcessingTracker);
        return updatedPostProcessingTracker;
    }

    /**
     * Chains to the three-argument constructor first so the base class receives tracker,
     * configuration and callback before the extra collaborators are stored.
     */
    public ScoringPostProcessor(KpiPostProcessingTrackerFile kpiPostProcessingTrackerFile, MSCoreKpiPostProcessorConfiguration configuration, KpiPostProcessorCallback callback, KpiPostProcessingFileUtils kpiPostProcessingFileUtils, KpiAnonymousFilter kpiAnonymousFilter) {
        this(kpiPostProcessingTrackerFile, configuration, callback);
        mKpiPostProcessingFileUtils = kpiPostProcessingFileUtils;
        mKpiAnonymousFilter = kpiAnonymousFilter;
    }

    public class ScoringPostProcessorTask implements Callable<KpiPostProcessorResult> {


        public URL getUrl(ShooterKpiPart kpiPart) {
            URL retUrl = null;
            try {
                retUrl = new URL(kpiPart.getUrl() + ":" + kpiPart.getPort());
            } catch (MalformedURLException e) {
                retUrl = null;
            }

            return retUrl;
        }

        @Override
        public KpiPostProcessorResult call() throws Exception {

            // The thread id in the name keeps concurrent scoring runs apart in logs.
            Thread.currentThread().setName("Scoring_post_processor_thread_" + Thread.currentThread().getId());
            EQLog.v(TAG, "Scoring task will execute");

            PostProcessingTracker trackerFile = mKpiPostProcessingTrackerFile.getPostProcessingTracker();
            MScoreConfiguration mScoreConfiguration = trackerFile.mscore_configuration;
            // The step configuration travels as JSON inside the tracker, so the run does not
            // depend on the scenario that produced the KPI.
            ShooterConfig conf = new ScenarioSerializer().fromJson(mScoreConfiguration.mscore_step_config.value);
            RcaComputation rcaComputation = new RcaComputation(conf);
            PostProcessor postProcessor = new PostProcessor(rcaComputation, conf);

            // read the last mscore result from the tracker file
            Kpi trackerFileKpi = mKpiPostProcessingTrackerFile.getPostProcessingTracker().kpi;
            Mscore lastMscore = trackerFileKpi != null ? trackerFileKpi.mscore : null;
            // With no stored Mscore nothing is computed or updated, but a result is still returned
            // below.
            if (lastMscore != null) {

                ShooterPostProcessingResult ret;

                // The timeout comes from the configuration, which falls back to 5000 ms when none
                // is set; gps_enabled decides whether the KPI builder includes location.
                ret = postProcessor.computeDeferredData(mConfiguration.getTimeOutMillis(), new ShooterHttpClient(),
                        new ShooterKpiBuilder(conf, mKpiAnonymousFilter, mScoreConfiguration.gps_enabled.value),
                        new ShooterResultParser(),
                        mScoreConfiguration.url,
                        mScoreConfiguration,
                        lastMscore, new ResponseTerminationEvaluator());

                // Only the shooter is replaced; rebuilding from lastMscore keeps its other fields
                // intact.
                update(lastMscore.newBuilder()
                        .shooter(
                                new ShooterPartPojoAdapter().generateProtocolBufferFromKpi(ret.getKpiPart())
                        )
                        .build());

            } else {
                EQLog.v(TAG,"Failed to get mscore kpi from Post processing tracker file");
            }

            EQLog.v(TAG, "Updated MScore kpi : " + trackerFileKpi);

            // The result carries this processor and its configuration alongside the tracker file,
            // whether or not scoring ran.
            return new KpiPostProcessorResult(mKpiPostProcessingTrackerFile, ScoringPostProcessor.this, mConfiguration);
        }
    }

}
