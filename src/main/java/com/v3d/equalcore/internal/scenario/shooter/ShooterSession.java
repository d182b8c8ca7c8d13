package com.v3d.equalcore.internal.scenario.shooter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.gateway.GatewayKpiMapper;
import com.v3d.equalcore.internal.scenario.j.h.mscore.MScoreListener;
import com.v3d.equalcore.internal.scenario.j.h.mscore.MScoreScheduler;
import com.v3d.equalcore.internal.scenario.kpi.collector.KpiCollector;
import com.v3d.equalcore.internal.scenario.kpi.collector.ResultSample;
import com.v3d.equalcore.internal.scenario.shooter.termination.ResponseTerminationEvaluator;
import com.v3d.equalcore.internal.scenario.shooter.termination.SocketTerminationEvaluator;
import com.v3d.equalcore.internal.scenario.shooter.termination.TerminationInfo;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterHttpClient;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterKpiBuilder;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterResultParser;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One shooter / scoring transfer:
 * <ol>
 * <li>{@link #start()} opens {@code nbsocket} sockets on the /operation URL
 * (ShooterSocketController);</li>
 * <li>once all sockets are set up, the mScore sampler (MScoreScheduler) starts; its samples are
 * forwarded as progress (0-100);</li>
 * <li>when every socket has finished (volume, timeout or abort), progress 200 is sent, the
 * samples are posted to /update_result and the mScore results are turned into the
 * ShooterKpiPart (PostProcessor), which is given to {@link PostProcessingListener#onResult}.</li>
 * </ol>
 * Listener calls run on the given looper. After {@link #abort}/{@link #cancel} the result is
 * still delivered, with the aborted flag set, so the step knows the session is over.
 * <p>
 * In SSM mode a results request that fails on a connection problem or an HTTP 530 ("no results
 * yet") is kept for post-processing; in OCM the user waits for the result, so it is not.
 */
public class ShooterSession {

    private static final String TAG = "MSCORE-SESSION";

    private final Context context;
    private final ShooterConfig config;
    private final ShooterUrlBuilder urlBuilder;
    private final boolean gpsEnabled;
    private final KpiAnonymousFilter anonymousFilter;
    private final ProviderService kpiProvider;
    private final GatewayKpiMapper gatewayProvider;
    private final long startTime;
    private final Handler handler;
    private final EQServiceMode serviceMode;
    private final PostProcessingListener listener;
    private final Set<Integer> wifiChannels;
    private final boolean startScan;
    private final PostProcessor postProcessor;
    private final List<GatewayDataFetcherConfiguration> gatewayConfigurations;

    private final AtomicBoolean aborted = new AtomicBoolean(false);
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private final AtomicBoolean samplerStarted = new AtomicBoolean(false);

    private ShooterSocketController controller;
    private MScoreScheduler scheduler;
    private long transferStart;
    private String abortReason;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            EQLog.i(TAG, "Transfer timeout reached, stopping sockets");
            stopSockets();
        }
    };

    public ShooterSession(Context context, ShooterConfig config, ShooterUrlBuilder urlBuilder,
                          boolean gpsEnabled, KpiAnonymousFilter anonymousFilter,
                          ProviderService kpiProvider, GatewayKpiMapper gatewayProvider,
                          long startTime, Looper looper, EQServiceMode serviceMode,
                          PostProcessingListener listener, Set<Integer> wifiChannels,
                          boolean startScan, PostProcessor postProcessor,
                          List<GatewayDataFetcherConfiguration> gatewayConfigurations) {
        this.context = context;
        this.config = config;
        this.urlBuilder = urlBuilder;
        this.gpsEnabled = gpsEnabled;
        this.anonymousFilter = anonymousFilter;
        this.kpiProvider = kpiProvider;
        this.gatewayProvider = gatewayProvider;
        this.startTime = startTime;
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.serviceMode = serviceMode;
        this.listener = listener;
        this.wifiChannels = wifiChannels;
        this.startScan = startScan;
        this.postProcessor = postProcessor;
        this.gatewayConfigurations = gatewayConfigurations;
    }

    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        String operationUrl = urlBuilder.buildOperationUrl();
        if (operationUrl == null) {
            finishWithoutTransfer(new TerminationInfo(5, "Invalid parameters"));
            return;
        }
        int sockets = Math.max(1, config.getNbSocket());
        long perSocket = Math.max(1L, config.getVolume() / sockets);
        try {
            controller = new ShooterSocketController(setupListener, sockets, operationUrl,
                    config.getDirection(), perSocket);
        } catch (RuntimeException e) {
            EQLog.w(TAG, "Cannot create the shooter sockets: " + e);
            finishWithoutTransfer(new TerminationInfo(5, "Invalid parameters"));
            return;
        }
        scheduler = new MScoreScheduler(context, mscoreListener, controller,
                new KpiCollector(kpiProvider, gatewayProvider), config, wifiChannels,
                gatewayConfigurations, startScan);
        transferStart = System.currentTimeMillis();
        long timeout = (long) config.getTimeout() + Math.max(0, config.getLogsExtraTime());
        if (timeout > 0) {
            handler.postDelayed(timeoutRunnable, timeout);
        }
        controller.startTasks();
    }

    /** Aborts the transfer; the result is delivered with the aborted flag. */
    public void abort(String reason) {
        EQLog.i(TAG, "abort(" + reason + ")");
        abortReason = reason;
        aborted.set(true);
        handler.removeCallbacks(timeoutRunnable);
        if (controller == null) {
            finishWithoutTransfer(new TerminationInfo(5, "Abort by User"));
        } else {
            stopSockets();
        }
    }

    /** Same as {@link #abort(String)}. */
    public void cancel(String reason) {
        abort(reason);
    }

    public boolean isAborted() {
        return aborted.get();
    }

    private void stopSockets() {
        if (controller != null) {
            controller.stopTasks();
        }
    }

    private final ShooterSetupListener setupListener = new ShooterSetupListener() {
        @Override
        public void onComplete() {
            if (samplerStarted.compareAndSet(false, true) && scheduler != null && !aborted.get()) {
                scheduler.start();
            }
        }

        @Override
        public void onResult(final SocketTaskSummary summary) {
            handler.removeCallbacks(timeoutRunnable);
            final List<ResultSample> samples = scheduler != null ? scheduler.stop() : new ArrayList<ResultSample>();
            if (scheduler != null) {
                scheduler.disableForwarding();
            }
            final long duration = System.currentTimeMillis() - transferStart;
            postProgress(200, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    computeResult(summary, samples, duration);
                }
            }, "MSCORE_RESULTS_" + System.currentTimeMillis()).start();
        }
    };

    private final MScoreListener mscoreListener = new MScoreListener() {
        @Override
        public void onSample(int percentDone, int dscpMark, MScoreRawData rawData) {
            postProgress(Math.max(0, Math.min(100, percentDone)), rawData);
        }

        @Override
        public void onLimitReached() {
            EQLog.i(TAG, "Volume or duration limit reached, stopping sockets");
            stopSockets();
        }
    };

    private void computeResult(SocketTaskSummary summary, List<ResultSample> samples, long duration) {
        ShooterPostProcessingResult result;
        boolean wasAborted = aborted.get();
        try {
            TerminationInfo socketTermination =
                    new SocketTerminationEvaluator(serviceMode).evaluate(summary, wasAborted);
            ShooterKpiBuilder builder = new ShooterKpiBuilder(config, urlBuilder.getSessionId(),
                    urlBuilder.getTestType(), anonymousFilter, gpsEnabled);
            result = postProcessor.computeData(config.getPostTimeout(), new ShooterHttpClient(),
                    builder, new ShooterResultParser(), urlBuilder.buildUpdateResultUrl(), samples,
                    startTime, duration, summary, socketTermination,
                    new ResponseTerminationEvaluator(), serviceMode == EQServiceMode.SSM);
        } catch (RuntimeException e) {
            EQLog.w(TAG, "Failed to compute the shooter result: " + e);
            result = new ShooterPostProcessingResult(
                    new ShooterKpiBuilder(config, urlBuilder.getSessionId(), urlBuilder.getTestType(),
                            anonymousFilter, gpsEnabled)
                            .fillPart(new com.v3d.equalcore.internal.kpi.part.ShooterKpiPart(), null,
                                    new TerminationInfo(5, "Unknown error")));
        }
        deliver(result, wasAborted || aborted.get());
    }

    private void finishWithoutTransfer(TerminationInfo terminationInfo) {
        ShooterKpiBuilder builder = new ShooterKpiBuilder(config, urlBuilder.getSessionId(),
                urlBuilder.getTestType(), anonymousFilter, gpsEnabled);
        ShooterPostProcessingResult result = new ShooterPostProcessingResult(
                builder.fillPart(new com.v3d.equalcore.internal.kpi.part.ShooterKpiPart(), null, terminationInfo));
        deliver(result, aborted.get());
    }

    private void deliver(final ShooterPostProcessingResult result, final boolean wasAborted) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, wasAborted);
            }
        });
    }

    private void postProgress(final int progress, final MScoreRawData rawData) {
        if (aborted.get() || finished.get()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(0, progress, rawData);
            }
        });
    }
}
