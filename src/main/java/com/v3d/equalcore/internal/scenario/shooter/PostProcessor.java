package com.v3d.equalcore.internal.scenario.shooter;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.ShooterPartPojoAdapter;
import com.v3d.equalcore.internal.scenario.kpi.collector.ResultSample;
import com.v3d.equalcore.internal.scenario.kpi.collector.SampleSerializer;
import com.v3d.equalcore.internal.scenario.shooter.termination.ResponseTerminationEvaluator;
import com.v3d.equalcore.internal.scenario.shooter.termination.TerminationInfo;
import com.v3d.equalcore.internal.scenario.step.shooter.results.RcaComputation;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ResultResponse;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterHttpClient;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterKpiBuilder;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterResultData;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterResultParser;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskSummary;
import com.v3d.postprocessingkpi.proto.model.MScoreConfiguration;

import java.util.ArrayList;
import java.util.List;

import fr.v3d.model.proto.Mscore;

/**
 * Fetches the mScore results of a shooter transfer (posting the collected samples), applies the
 * RCA override and builds the {@link ShooterKpiPart}.
 * <p>
 * {@link #computeData} is the live path (end of a ShooterSession); when the results cannot be
 * fetched because of a connection problem or because the server has none yet (HTTP 530), the
 * result asks for post-processing and carries the samples and URL. {@link #computeDeferredData}
 * is the deferred path run by ScoringPostProcessor from the saved tracker.
 */
public class PostProcessor {

    private static final String TAG = "MSCORE-POSTPROCESSOR";

    public final RcaComputation rcaComputation;
    public final ShooterConfig config;
    public final SampleSerializer serializer = new SampleSerializer();

    public PostProcessor(RcaComputation rcaComputation, ShooterConfig config) {
        this.rcaComputation = rcaComputation;
        this.config = config;
    }

    /**
     * Live path.
     *
     * @param socketTermination termination computed from the sockets; when its code is not 1 (OK)
     *                          no results are requested and the part is built from the sockets only
     * @param keepForLater      whether a failed results request may be retried later through
     *                          post-processing
     */
    public ShooterPostProcessingResult computeData(long timeoutMillis, ShooterHttpClient client,
                                                   ShooterKpiBuilder builder, ShooterResultParser parser,
                                                   String resultUrl, List<ResultSample> samples,
                                                   long startedTime, long duration,
                                                   SocketTaskSummary socketSummary,
                                                   TerminationInfo socketTermination,
                                                   ResponseTerminationEvaluator evaluator,
                                                   boolean keepForLater) {
        List<ResultSample> safeSamples = samples != null ? samples : new ArrayList<ResultSample>();
        if (socketTermination.getCode() != 1) {
            return new ShooterPostProcessingResult(
                    builder.buildPart(startedTime, duration, socketSummary, socketTermination, null));
        }
        ResultResponse response = client.postWithPayload(resultUrl, safeSamples, timeoutMillis);
        EQLog.d(TAG, "results response: " + response);
        if (response.getState() == ResultResponse.State.OK) {
            ShooterResultData data = parser.parse(response.getData());
            data = rcaComputation.overrideRcaCause(data, safeSamples);
            return new ShooterPostProcessingResult(
                    builder.buildPart(startedTime, duration, socketSummary, socketTermination, data));
        }
        TerminationInfo failure = evaluator.evaluate(false, response);
        ShooterKpiPart part = builder.buildPart(startedTime, duration, socketSummary, failure, null);
        if (keepForLater && isRetryable(response.getState())) {
            return new ShooterPostProcessingResult(part, true, serializer.serialize(safeSamples), resultUrl);
        }
        return new ShooterPostProcessingResult(part);
    }

    /**
     * Deferred path: requests the results again with the saved samples and completes the shooter
     * part of the saved mScore KPI.
     */
    public ShooterPostProcessingResult computeDeferredData(long timeoutMillis, ShooterHttpClient client,
                                                    ShooterKpiBuilder builder, ShooterResultParser parser,
                                                    String resultUrl, MScoreConfiguration configuration,
                                                    Mscore lastMscore, ResponseTerminationEvaluator evaluator) {
        ShooterKpiPart part = (lastMscore != null && lastMscore.shooter != null)
                ? new ShooterPartPojoAdapter().generateKpiFromProtocolBuffer(lastMscore.shooter)
                : new ShooterKpiPart();
        String sampleText = (configuration != null && configuration.samples != null)
                ? configuration.samples.value : null;
        List<ResultSample> samples = serializer.deserialize(sampleText).getSamples();
        ResultResponse response = client.postWithBody(resultUrl, sampleText, timeoutMillis);
        EQLog.d(TAG, "post-processing results response: " + response);
        if (response.getState() == ResultResponse.State.OK) {
            ShooterResultData data = parser.parse(response.getData());
            data = rcaComputation.overrideRcaCause(data, samples);
            // A successful fetch replaces the failure written when the KPI was saved.
            return new ShooterPostProcessingResult(
                    builder.fillPart(part, data, new TerminationInfo(1, "OK")));
        }
        return new ShooterPostProcessingResult(
                builder.fillPart(part, null, evaluator.evaluate(false, response)));
    }

    private static boolean isRetryable(ResultResponse.State state) {
        return state == ResultResponse.State.CONNECTION_EXCEPTION
                || state == ResultResponse.State.CONNECTION_TIMEOUT
                || state == ResultResponse.State.NO_RESULTS_FOUND;
    }
}
