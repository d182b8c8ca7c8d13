/*
 * Runs one measurement step and reports its result as a ShooterKpi. runStep creates and records
 * the KPI, optionally selects a gateway, posts an initial progress sample and asks the
 * BestServerSelector for a server. On success the selector's answer reaches the synchronized
 * runShooterFlow, which builds the URL configuration and starts a ShooterSession; that session's
 * listener then completes the KPI or hands it to post-processing. Selector errors and an empty
 * operation URL go through finishWithError instead. Raw progress and KPIs are funnelled through
 * ShooterHandler onto the step's looper, and reportKpiDelayed may rewrite failure end ids after
 * checking a network rule chain.
 */
package com.v3d.equalcore.internal.scenario.shooter;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.gateway.model.raw.RawGateway;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ShooterStepConfig;
import com.v3d.equalcore.internal.connectivity.ConnectivityService;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.ShooterKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.kpi.part.WifiAccessPointsKpiPart;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingFileUtils;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingTrackerFile;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.ShooterKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;
import com.v3d.equalcore.internal.kpi.rawdata.ShooterRawData;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.provider.impl.gateway.GatewayKpiMapper;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanCallback;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiAccessPointScanner;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.TimeoutProvider;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.DefaultRuleChainFactory;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshotFactory;
import com.v3d.equalcore.internal.scenario.doctor.RuleChain;
import com.v3d.equalcore.internal.scenario.doctor.rejection.DoctorErrorClassifier;
import com.v3d.equalcore.internal.scenario.doctor.rejection.ReasonMessageFormatter;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.BestServerSelector;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.ServerSelectionParams;
import com.v3d.equalcore.internal.scenario.bestserver.listener.StringSetupListener;
import com.v3d.equalcore.internal.scenario.step.shooter.results.RcaComputation;
import com.v3d.equalcore.internal.serialization.ScenarioSerializer;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.postprocessingkpi.proto.model.MScoreConfiguration;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;

import fr.v3d.model.proto.BoolValue;
import fr.v3d.model.proto.StringValue;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class ShooterStepExecutor extends EQBaseStepExecutor<ShooterStepConfig> implements TimeoutProvider {

    /**
     * Drives the step: its listener either continues into runShooterFlow or builds a failure KPI.
     */
    public final BestServerSelector requester;

    /**
     * Maps a selector error code: a nonzero mapping yields createKpi (terminaison code 5), zero
     * yields createFallbackKpi (terminaison code 2).
     */
    public final ResultCodeMapper retryPolicy;

    /**
     * Builds the ShooterKpiPart that finishWithError places on the KPI for any failed or cancelled
     * run.
     */
    public final ShooterKpiPartBuilder failedKpiFactory;

    /**
     * Captured when the executor is constructed, not when runStep starts; it is the base for
     * service access, so a construction at 1000 ms and a response time of 1800 ms give 800 ms.
     */
    public final long startTimeMillis = System.currentTimeMillis();

    /**
     * Set in runStep; gateway data whose timestamp is earlier than this value is not attached to
     * the KPI.
     */
    public long startTime;

    /**
     * Receives a tracker file whenever a session result asks for post-processing.
     */
    public KpiPostProcessorEngine postProcessor;

    /**
     * Shared by runStep, both callbacks and finishWithError; it stays null until runStep runs, so
     * finishWithError creates it on demand.
     */
    public ShooterKpi shooterKpi;

    public final KpiAnonymousFilter anonymousFilter;

    public final GatewayKpiMapper gatewayProvider;

    /**
     * Assigned in runShooterFlow and later serialized by buildTracker, so a tracker can only be
     * built after a server answer.
     */
    public ShooterConfig shooterUrlConfig;

    /**
     * Stays null until runShooterFlow finds a non-empty operation URL; onCancel returns false
     * while it is null.
     */
    public ShooterSession scanTask;

    public final WifiAccessPointScanner wifiScanner;

    /**
     * Created on the step's looper so raw data and KPIs are handled on that thread.
     */
    public final ShooterHandler handler;

    // Delivers raw data and KPI results on the step's looper.
    public static class ShooterHandler extends WeakReferenceHandler<ShooterStepExecutor> {

        /**
         * For raw data, arg1 and arg2 carry the step index and progress; for a KPI, arg1 carries
         * the override flag as 1 or 0.
         */
        private static final int MSG_SEND_RAW_DATA = 1;
        private static final int MSG_SEND_KPI      = 2;

        public ShooterHandler(ShooterStepExecutor owner, Looper looper) {
            super(owner, looper);
        }

        /**
         * The KPI message may carry null (sent when a result is kept for post-processing);
         * reportKpiDelayed passes anything that is not a ShooterKpi straight to the base class.
         */
        @Override
        public void onMessageReceived(ShooterStepExecutor stepExecutor, Message msg) {
            switch (msg.what) {
                case MSG_SEND_RAW_DATA:
                    stepExecutor.onRawData(msg.arg1, msg.arg2, (MScoreRawData) msg.obj);
                    return;
                case MSG_SEND_KPI:
                    stepExecutor.reportKpiDelayed((EQKpiInterface) msg.obj, msg.arg1 == 1, System.currentTimeMillis());
            }
        }

        public void sendRawData(int stepIndex, int progress, MScoreRawData rawData) {
            sendMessage(obtainMessage(MSG_SEND_RAW_DATA, stepIndex, progress, rawData));
        }

        /**
         * arg2 is fixed at -1 because only the override flag is needed.
         */
        public void sendKpi(EQKpiInterface kpi, boolean overrideExisting) {
            sendMessage(obtainMessage(MSG_SEND_KPI, overrideExisting ? 1 : 0, -1, kpi));
        }
    }

    /**
     * The anonymous filter goes both to the base class and to this class's own field, which is
     * later handed to each ShooterSession.
     */
    public ShooterStepExecutor(Context context, ShooterStepConfig stepConfig, KpiAnonymousFilter anonymousFilter, KpiTerminationChecker checker, ManagerRegistry managerRegistry, ProviderService kpiProvider, Looper looper, BestServerSelector requester, ResultCodeMapper retryPolicy, ShooterKpiPartBuilder failedKpiFactory, WifiAccessPointScanner wifiScanner, KpiPostProcessorEngine postProcessor, GatewayKpiMapper gatewayProvider) {
        super(context, stepConfig, checker, managerRegistry, kpiProvider, anonymousFilter, looper);
        this.handler = new ShooterHandler(this, looper);
        this.requester = requester;
        this.retryPolicy = retryPolicy;
        this.failedKpiFactory = failedKpiFactory;
        this.anonymousFilter = anonymousFilter;
        this.wifiScanner = wifiScanner;
        this.postProcessor = postProcessor;
        this.gatewayProvider = gatewayProvider;
    }

    /**
     * Order matters: the KPI must be created and recorded before the selection parameters read its
     * start technology, radio and WiFi parts.
     */
    @Override
    public void runStep(EQServiceMode eqServiceMode, long jobId, int repeat) {
        EQLog.i("V3D-EQ-HTTP-SSM", "Start SHOOTER step (" + this.stepConfig + ")");
        this.onScenarioStepReady();
        this.shooterKpi = new ShooterKpi(eqServiceMode);
        this.stepState.applyGpsStatus(this.shooterKpi);
        this.startTime = System.currentTimeMillis();
        KpiCollector.getInstance().recordKpiWithIteration(this.shooterKpi, this.startTime, jobId, repeat, this.kpiProvider);
        // The gateway selector is built with the step config and 3 and run against the provider
        // before server selection.
        if (this.stepConfig.shouldStartCPEScan()) {
            RetryGatewaySelector gatewaySelector = new RetryGatewaySelector(this.stepConfig, 3);
            gatewaySelector.selectGateway(this.kpiProvider);
        }
        ServerSelectionParams selectionParams = ServerSelectionParams.builder().networkType(this.shooterKpi.getTechnologyStart().getTechnologyBearer()).cellId(this.shooterKpi.getRadioInfoStart().getProtoCid()).label(this.shooterKpi.getWifiInfoStart().getBssid()).key(this.dispatcher.getAgentInfoManager().getDqaId()).campaignId(this.stepConfig.getCampaignId()).build();
        // Posts a zeroed progress sample at 50 so listeners see activity before the selector
        // answers.
        this.postRawData(0, 50, new ShooterRawData(0, 0.0, 0, 0, 0, this.shooterKpi.getTechnologyStart().getTechnologyBearer().getNorm(), null, 0));
        this.requester.selectBestServer(new StringSetupListener() {
            // Forwards the server answer and its response time to the synchronized flow.
            @Override
            public void notifySuccess(String data, long responseTimeMillis) {
                ShooterStepExecutor.processStepResult(ShooterStepExecutor.this, eqServiceMode, jobId, repeat, data, responseTimeMillis);
            }

            // Stops any WiFi scan and posts progress 100 carrying the result code, then picks the
            // failure KPI kind from the retry policy's mapping.
            @Override
            public void notifyError(int resultCode, String message) {
                ShooterRawData rawData = new ShooterRawData(0, 0.0, 0, 0, 0, shooterKpi.getTechnologyStart().getTechnologyBearer().getNorm(), null, resultCode);
                ShooterStepExecutor.this.stopWifiScan();
                ShooterStepExecutor.this.postRawData(0, 100, rawData);

                if (ShooterStepExecutor.this.retryPolicy.mapCode(resultCode) != 0) {
                    EQKpiBase kpi = ShooterStepExecutor.this.createKpi(eqServiceMode, jobId, repeat, message);
                    ShooterStepExecutor.this.reportKpiDelayed(kpi, false, System.currentTimeMillis());
                } else {
                    EQKpiBase kpi = ShooterStepExecutor.this.createFallbackKpi(eqServiceMode, jobId, repeat, message);
                    ShooterStepExecutor.this.reportKpiDelayed(kpi, false, System.currentTimeMillis());
                }
            }
        }, selectionParams);
    }

    /**
     * Static bridge from the anonymous listener into the private synchronized flow.
     */
    public static void processStepResult(ShooterStepExecutor shooterStepExecutor, EQServiceMode eqServiceMode, long jobId, int repeat, String result, long timestamp) {
        shooterStepExecutor.runShooterFlow(eqServiceMode, jobId, repeat, result, timestamp);
    }

    /**
     * Synchronized on the executor, so two answers cannot build the configuration and session at
     * the same time.
     */
    private synchronized void runShooterFlow(EQServiceMode eqServiceMode, final long jobId, final int repeat, String result, final long responseTimeMillis) {
        KpiCollector.getInstance().recordKpiWithIteration(this.shooterKpi, System.currentTimeMillis(), jobId, repeat, this.kpiProvider);
        // Start-of-test access point counters use the step's configured RSSI and SINR thresholds,
        // only on a WiFi bearer with scanning enabled.
        if (this.shooterKpi.getTechnologyStart().getTechnologyBearer().equals(EQNetworkType.WIFI) && this.stepConfig.shouldStartScan()) {
            this.kpiProvider.fillKpiWithCounters(this.shooterKpi.getWifiAccessPointKpiPart(), this.stepConfig.getWifiChannels(), this.stepConfig.getCarrierInterferenceRSSI24GHzThreshold(), this.stepConfig.getCarrierInterferenceRSSI5GHzThreshold(), this.stepConfig.getCarrierInterferenceSINR24GHzThreshold(), this.stepConfig.getCarrierInterferenceSINR5GHzThreshold());
        }

        ShooterConfigFactory shooterConfigFactory = new ShooterConfigFactory();
        // Combines the selector's answer with the step's portal URL, URLs, module, service and
        // parameters.
        this.shooterUrlConfig = shooterConfigFactory.createConfig(result, this.stepConfig.getPortalUrl(), this.stepConfig.getUrls(), this.stepConfig.getMscoreModule(), this.stepConfig.getService(), this.stepConfig.getParameters());
        ShooterUrlBuilder builder = new ShooterUrlBuilder(this.dispatcher.getAgentInfoManager().getDqaId(), this.stepConfig.getCampaignId(), this.shooterUrlConfig, this.shooterKpi.getTechnologyStart().getTechnologyBearer(), this.shooterKpi.getRadioInfoStart().getProtoCid(), this.shooterKpi.getWifiInfoStart().getProtoBssid());
        String operationUrl = builder.buildOperationUrl();

        // A null or empty operation URL skips the session entirely and ends the step with a code 5
        // KPI reading "NO URL DEFINED".
        if (operationUrl != null && !operationUrl.isEmpty()) {
            this.postRawData(0, 100, new ShooterRawData(0, 0.0, 0, 0, 0, this.shooterKpi.getTechnologyStart().getTechnologyBearer().getNorm(), result, 0));
            this.kpiProvider.startCollecting(this.shooterKpi.getNetworkInfos());
            // In SSM mode GPS goes through ensureGpsCollector; other modes collect GPS and
            // activity directly.
            if (this.stepConfig.getGps().isEnabled()) {
                if (eqServiceMode == EQServiceMode.SSM) {
                    this.ensureGpsCollector(this.shooterKpi);
                } else {
                    this.kpiProvider.startCollecting(this.shooterKpi.getGpsInfos());
                    this.kpiProvider.startCollecting(this.shooterKpi.getActivity());
                }
            }

            // The session reports progress and its final result through this listener, both of
            // which come back into this executor.
            this.scanTask = new ShooterSession(this.getContext(), this.shooterUrlConfig, builder, this.stepConfig.getGps().isEnabled(), this.anonymousFilter, this.kpiProvider, this.gatewayProvider, this.startTimeMillis, this.looper, eqServiceMode, new PostProcessingListener() {
                @Override
                public void onProgress(int stepIndex, int progress, MScoreRawData rawData) {
                    ShooterStepExecutor.this.postRawData(stepIndex, progress, rawData);
                }

                // When the result is kept for post-processing, collection and scanning stop and a
                // null KPI is sent, so no ShooterKpi is reported from here.
                @Override
                public void onResult(ShooterPostProcessingResult result, boolean keepForPostProcessing) {

                    if (keepForPostProcessing) {
                        ShooterStepExecutor.this.kpiProvider.stopCollecting(ShooterStepExecutor.this.shooterKpi.getNetworkInfos());
                        ShooterStepExecutor.this.stopWifiScan();
                        if (ShooterStepExecutor.this.stepConfig.getGps().isEnabled()) {
                            ShooterStepExecutor.this.kpiProvider.stopCollecting(ShooterStepExecutor.this.shooterKpi.getGpsInfos());
                            ShooterStepExecutor.this.kpiProvider.stopCollecting(ShooterStepExecutor.this.shooterKpi.getActivity());
                        }
                        ShooterStepExecutor.this.handler.sendKpi(null, false);
                        return;
                    }

                    ShooterKpiPart shooterKpiPart = result.getKpiPart();
                    ShooterStepExecutor.this.shooterKpi.setShooterKpiPart(shooterKpiPart);
                    // Service access is set only for a positive response time and an end id other
                    // than 2.
                    if (responseTimeMillis > 0 && shooterKpiPart.getEndId() != 2) {
                        ShooterStepExecutor.this.shooterKpi.getShooterKpiPart().setServiceAccess(responseTimeMillis - ShooterStepExecutor.this.startTimeMillis);
                    }

                    ShooterStepExecutor.this.kpiProvider.fillKpi(ShooterStepExecutor.this.shooterKpi.getIpAddressKpiPart());
                    if (ShooterStepExecutor.this.stepConfig.shouldStartCPEScan()) {
                        RawGateway rawGateway = ShooterStepExecutor.this.kpiProvider.getRawGateway(ShooterStepExecutor.this.stepConfig.getGatewayDataFetcherConfigurations());
                        EQWiFiKpiPart wifiKpiPart = new EQWiFiKpiPart();
                        ShooterStepExecutor.this.kpiProvider.fillKpi(wifiKpiPart);
                        // A gateway part is built only if gateway data exists and is no older than
                        // startTime, paired with the private IP read from a fresh WiFi part.
                        if (rawGateway != null && rawGateway.getTimestamp() >= ShooterStepExecutor.this.startTime) {
                            ShooterStepExecutor.this.shooterKpi.setGatewayKpiPart(ShooterStepExecutor.this.gatewayProvider.createKpiPart(rawGateway, IpAddressUtils.toAddressString(wifiKpiPart.getPrivateIp())));
                        }
                    }
                    ShooterStepExecutor.this.kpiProvider.stopCollecting(ShooterStepExecutor.this.shooterKpi.getNetworkInfos());
                    KpiCollector.getInstance().recordEndKpis(ShooterStepExecutor.this.shooterKpi, ShooterStepExecutor.this.kpiProvider);
                    // End-of-test access point counters here use fixed thresholds -70, -70, 15 and
                    // 15 rather than the configured ones.
                    if (ShooterStepExecutor.this.shooterKpi.getTechnologyEnd().getTechnologyBearer().equals(EQNetworkType.WIFI) && ShooterStepExecutor.this.stepConfig.shouldStartScan()) {
                        ShooterStepExecutor.this.kpiProvider.fillKpiWithCounters(ShooterStepExecutor.this.shooterKpi.getWifiAccessPointKpiPartEnd(), ShooterStepExecutor.this.stepConfig.getWifiChannels(), -70, -70, 15, 15);
                    }
                    // The source ip:port is parsed as an http URL to extract the host; if parsing
                    // or resolution fails, public IP, protocol and ISP are simply left unset.
                    try {
                        URL u = new URL("http://" + result.getKpiPart().getProtoIpPortSource());
                        InetAddress address = InetAddress.getByName(u.getHost());
                        ShooterStepExecutor.this.shooterKpi.getIpAddressKpiPart().setPublicIpAddress(u.getHost());
                        ShooterStepExecutor.this.shooterKpi.getIpAddressKpiPart().setProtocolPublicIpAddress(IpAddressUtils.protocolOf(address));
                        ShooterStepExecutor.this.shooterKpi.getWifiInfoEnd().setInternetServiceProvider(shooterKpiPart.getProtoGeoIpAs());
                    } catch (UnknownHostException | MalformedURLException ignored) {
                    }
                    ShooterStepExecutor.this.stopWifiScan();
                    // With post-processing, the KPI is saved inside a tracker file named after the
                    // service and the current time, and a null KPI is sent; otherwise the filled
                    // KPI is sent with the override flag equal to the GPS setting.
                    if (result.isPostProcessingRequired()) {
                        PostProcessingTracker tracker = ShooterStepExecutor.this.buildTracker(result);
                        KpiPostProcessingFileUtils kpiPostProcessingFileUtils = new KpiPostProcessingFileUtils(ShooterStepExecutor.this.getContext());
                        KpiPostProcessingTrackerFile postProcessingTrackerFile = new KpiPostProcessingTrackerFile(kpiPostProcessingFileUtils.getPostProcessingFileForName(ShooterStepExecutor.this.shooterKpi.getServiceName() + "_" + System.currentTimeMillis()), tracker);
                        ShooterStepExecutor.this.postProcessor.saveFollowUp(postProcessingTrackerFile);
                        if (ShooterStepExecutor.this.stepConfig.getGps().isEnabled()) {
                            ShooterStepExecutor.this.kpiProvider.stopCollecting(ShooterStepExecutor.this.shooterKpi.getGpsInfos());
                            ShooterStepExecutor.this.kpiProvider.stopCollecting(ShooterStepExecutor.this.shooterKpi.getActivity());
                        }
                        ShooterStepExecutor.this.handler.sendKpi(null, false);
                    } else {
                        ShooterStepExecutor.this.handler.sendKpi(ShooterStepExecutor.this.shooterKpi, ShooterStepExecutor.this.stepConfig.getGps().isEnabled());
                    }
                }
            }, this.stepConfig.getWifiChannels(), this.stepConfig.shouldStartScan(), new PostProcessor(new RcaComputation(this.shooterUrlConfig), this.shooterUrlConfig), this.stepConfig.getGatewayDataFetcherConfigurations());
            // OCM mode only logs here; no extra test is started.
            if (eqServiceMode == EQServiceMode.OCM) {
                EQLog.d("V3D-EQ-SCENARIO", "Run latency test on SHOOTER :" + false);
            }
            this.scanTask.start();
        } else {
            this.stopWifiScan();
            EQKpiBase kpi = this.createKpi(eqServiceMode, jobId, repeat, "NO URL DEFINED");
            this.reportKpiDelayed(kpi, false, System.currentTimeMillis());
        }
    }

    /**
     * The scanner is only touched when the step config enables scanning, mirroring when
     * reportNotOverridden may start it.
     */
    private void stopWifiScan() {
        if (this.stepConfig.shouldStartScan()) {
            wifiScanner.stopScan();
        }
    }

    /**
     * Packs the KPI as protocol buffer with the session samples, serialized URL configuration,
     * MScore URL, retry 0, max retries 5, a 10000 timeout and the GPS flag.
     */
    private PostProcessingTracker buildTracker(ShooterPostProcessingResult shooterPostProcessingResult) {
        PostProcessingTracker.Builder builder = (new PostProcessingTracker.Builder()).kpi((new ShooterKpiPojoAdapter()).generateProtocolBufferFromKpi(shooterKpi));
        MScoreConfiguration.Builder configurationBuilder = new MScoreConfiguration.Builder()
                .samples((new StringValue.Builder()).value(shooterPostProcessingResult.getSampleText()).build())
                .mscore_step_config((new StringValue.Builder()).value(new ScenarioSerializer().toJson(this.shooterUrlConfig)).build())
                .retry(0).url(shooterPostProcessingResult.getMscoreUrl());
        MScoreConfiguration configuration = configurationBuilder.timeout(10000)
                .max_retries(5).gps_enabled((new BoolValue.Builder()).value(this.stepConfig.getGps().isEnabled()).build())
                .timeout(10000).build();
        return builder.mscore_configuration(configuration).build();
    }

    /**
     * base must be a ShooterRawData; a progress of exactly 200 is replaced by a zeroed sample
     * built from the start technology.
     */
    private void postRawData(int stepIndex, int progress, MScoreRawData base) {
        ShooterRawData temp = (ShooterRawData) base;
        if (progress == 200) {
            temp = new ShooterRawData(0, 0.0, 0, 0, 0, this.shooterKpi.getTechnologyStart().getTechnologyBearer().getNorm(), null, 0);
        }
        this.handler.sendRawData(stepIndex, progress, temp);
    }

    /**
     * Logged as a failure and finished with terminaison code 2.
     */
    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode eqServiceMode, long l, int i, String terminaisonReason) {
        EQLog.e("V3D-EQ-HTTP-SSM", "Failed step : " + terminaisonReason);
        return this.finishWithError(eqServiceMode, l, i, terminaisonReason, 2);
    }

    /**
     * Logged as a cancel and finished with terminaison code 5.
     */
    @Override
    public EQKpiBase createKpi(EQServiceMode eqServiceMode, long l, int i, String terminaisonReason) {
        EQLog.e("V3D-EQ-HTTP-SSM", "Cancel step : " + terminaisonReason);
        return this.finishWithError(eqServiceMode, l, i, terminaisonReason, 5);
    }

    /**
     * Rebuilds the URL configuration with a null server answer, attaches the failed part, records
     * end KPIs and, on a WiFi end bearer with scanning enabled, fills end counters with configured
     * thresholds.
     */
    private EQKpiBase finishWithError(EQServiceMode eqServiceMode, long startingJobScheduleId, int iterationNumber, String reason, int terminaisonCode) {
        if (this.shooterKpi == null) {
            this.shooterKpi = new ShooterKpi(eqServiceMode);
            KpiCollector.getInstance().recordKpiWithIteration(this.shooterKpi, System.currentTimeMillis(), startingJobScheduleId, iterationNumber, this.kpiProvider);
        }
        ShooterKpiPart part = this.failedKpiFactory.createPart(
                new ShooterConfigFactory().createConfig(null, this.stepConfig.getPortalUrl(), this.stepConfig.getUrls(), this.stepConfig.getMscoreModule(), this.stepConfig.getService(), this.stepConfig.getParameters()),
                reason,
                terminaisonCode);
        this.shooterKpi.setShooterKpiPart(part);
        KpiCollector.getInstance().recordEndKpis(this.shooterKpi, this.kpiProvider);
        if (this.shooterKpi.getTechnologyEnd().getTechnologyBearer().equals(EQNetworkType.WIFI) && this.stepConfig.shouldStartScan()) {
            WifiAccessPointsKpiPart wifiPart = this.shooterKpi.getWifiAccessPointKpiPartEnd();
            this.kpiProvider.fillKpiWithCounters(wifiPart,
                    (this.stepConfig).getWifiChannels(),
                    this.stepConfig.getCarrierInterferenceRSSI24GHzThreshold(),
                    this.stepConfig.getCarrierInterferenceRSSI5GHzThreshold(),
                    this.stepConfig.getCarrierInterferenceSINR24GHzThreshold(),
                    this.stepConfig.getCarrierInterferenceSINR5GHzThreshold());
        }
        return this.shooterKpi;
    }

    /**
     * Stops GPS and activity collection if a KPI exists, then aborts the session; the return value
     * tells whether a session was running.
     */
    @Override
    public boolean onCancel(String reason) {
        EQLog.d("V3D-EQ-SCENARIO", "stop");
        if (this.shooterKpi != null && (this.stepConfig).getGps().isEnabled()) {
            this.kpiProvider.stopCollecting(this.shooterKpi.getGpsInfos());
            this.kpiProvider.stopCollecting(this.shooterKpi.getActivity());
        }
        if (this.scanTask == null) {
            return false;
        }
        this.scanTask.abort(reason);
        return true;
    }

    /**
     * A scan starts only when WiFi is connected, the current bearer is WIFI and scanning is
     * enabled; otherwise the callback gets an error naming the reason.
     */
    @Override
    public void reportNotOverridden(NetworkSnapshot snapshot, ScanCallback callback) {
        if (snapshot.getWifiStatus() == EQWiFiStatus.CONNECTED) {
            EQNetworkType technologyBearer = this.kpiProvider.fillKpi(new EQTechnologyKpiPart()).getTechnologyBearer();
            if (technologyBearer == EQNetworkType.WIFI && this.stepConfig.shouldStartScan()) {
                this.wifiScanner.startScan(callback);
            } else {
                callback.onScanError("Won't launch scan, techno bearer = " + technologyBearer.getLabel() + ", config enabled = " + this.stepConfig.shouldStartScan());
            }
        } else {
            callback.onScanError("Not connected to WiFi");
        }
    }

    /**
     * The step declares DATA as its only resource.
     */
    @Override
    public ArrayList<Resource> getResources() {
        ArrayList<Resource> resources = new ArrayList<>();
        resources.add(Resource.DATA);
        return resources;
    }

    @Override
    public int getTimeout() {
        return this.stepConfig.getTimeoutInMilliseconds();
    }

    /**
     * Only ShooterKpis with end id 2 or 3 are checked against a fresh network snapshot; for
     * example, end id 3 with a rejected snapshot classified as 5 becomes end id 5 with a formatted
     * message, while any other classification leaves it unchanged.
     */
    @Override
    public void reportKpiDelayed(EQKpiInterface eqKpiInterface, boolean zero, long timeInMillisForKpi) {
        if (eqKpiInterface instanceof ShooterKpi) {
            ShooterKpi base = (ShooterKpi) eqKpiInterface;
            if (base.getShooterKpiPart().getEndId() == 2 || base.getShooterKpiPart().getEndId() == 3) {
                ConnectivityService service1 = this.dispatcher.getDataConnectivityManager();
                RuleChain chain = (new DefaultRuleChainFactory()).buildDefaultChain();
                NetworkSnapshot snapshot = (new NetworkSnapshotFactory()).createSnapshot(this.kpiProvider, service1);
                CheckResult result = chain.evaluate(snapshot);
                if (!result.isAccepted()) {
                    DoctorErrorClassifier errorClassifier = new DoctorErrorClassifier();
                    int errorId = errorClassifier.classify(result.getReason());
                    if (errorId == 5) {
                        base.getShooterKpiPart().setEndId(errorId);
                        base.getShooterKpiPart().setTerminaisonCode((new ReasonMessageFormatter()).formatMessage(result, snapshot));
                    }
                }
            }
            super.reportKpiDelayed(base, zero, timeInMillisForKpi);
        } else {
            super.reportKpiDelayed(eqKpiInterface, zero, timeInMillisForKpi);
        }
    }
}
