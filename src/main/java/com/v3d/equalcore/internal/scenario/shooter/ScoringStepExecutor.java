/*
 * Runs a scoring measurement as one scenario step and turns its outcome into a ScoringKpi. runStep
 * creates the KPI, records its start values and asks kpiRequester for a server. On success,
 * executeScenario builds the operation URL, starts network and GPS collection and runs a
 * ShooterSession; the session's listener fills the shooter, IP, gateway and WiFi parts. Progress
 * and the finished KPI are posted through ScoringHandler, so they are handled on the given looper.
 * Failures during server selection or URL building produce a failure KPI through buildFailedKpi,
 * which reuses the kpi field or creates one if none exists yet.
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
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ScoringStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.ScoringKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.kpi.part.WifiAccessPointsKpiPart;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingFileUtils;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingTrackerFile;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.ScoringKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;
import com.v3d.equalcore.internal.kpi.rawdata.ScoringRawData;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.provider.impl.gateway.GatewayKpiMapper;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanCallback;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiAccessPointScanner;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.TimeoutProvider;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.BestServerSelector;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.ServerSelectionParams;
import com.v3d.equalcore.internal.scenario.bestserver.listener.StringSetupListener;
import com.v3d.equalcore.internal.scenario.step.shooter.results.RcaComputation;
import com.v3d.equalcore.internal.serialization.ScenarioSerializer;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;
import com.v3d.postprocessingkpi.proto.model.MScoreConfiguration;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;

import fr.v3d.model.proto.BoolValue;
import fr.v3d.model.proto.StringValue;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Runs one scoring step: picks a best server, builds the operation URL, runs a ShooterSession on
 * it and reports the KPI through scoringHandler on the given looper.
 */
public class ScoringStepExecutor extends EQBaseStepExecutor<ScoringStepConfig> implements TimeoutProvider {


    /**
     * Captured when the executor is built, not when the step runs; the service access duration in
     * onResult is measured from this instant.
     */
    public final long creationTime = System.currentTimeMillis();

    /**
     * Null until runStep or buildFailedKpi creates it; the session listener, onCancel and
     * postRawData all read this shared instance.
     */
    public ScoringKpi kpi;

    /**
     * Assigned in executeScenario and later serialized by buildTracker, so a tracker can only be
     * built once a session has been configured.
     */
    public ShooterConfig request;

    public final BestServerSelector kpiRequester;

    public final ResultCodeMapper errorMapper;

    public final ShooterKpiPartBuilder shooterKpiFactory;

    public final WifiAccessPointScanner wifiScanner;

    public KpiPostProcessorEngine postProcessingEngine;

    /**
     * Set in runStep; a gateway reading with an older timestamp is treated as stale and left out
     * of the KPI.
     */
    public long startTime;

    /**
     * Stays null until executeScenario reaches the session; until then, for example while the
     * server is still being selected, onCancel has nothing to cancel and returns false.
     */
    public ShooterSession runner;

    public final KpiAnonymousFilter anonymousFilter;

    public final GatewayKpiMapper gatewayProvider;

    public final ScoringHandler scoringHandler;

    /**
     * Holds the executor through a WeakReferenceHandler bound to the step looper, so onRawData and
     * reportKpiDelayed run on that looper's thread whichever thread posted the message.
     */
    public static class ScoringHandler extends WeakReferenceHandler<ScoringStepExecutor> {

        public ScoringHandler(ScoringStepExecutor pProxied, Looper looper) {
            super(pProxied, looper);
        }

        // what 1: raw data progress, what 2: KPI to report
        @Override
        public void onMessageReceived(ScoringStepExecutor pProxied, Message pMessage) {
            switch (pMessage.what) {
                case 1:
                    pProxied.onRawData(pMessage.arg1, pMessage.arg2, (MScoreRawData) pMessage.obj);
                    break;
                case 2:
                    // The report time is taken when the message is handled, not when postKpi was
                    // called; arg1 carries the stop-GPS flag as 1 or 0.
                    pProxied.reportKpiDelayed((EQKpiInterface) pMessage.obj, pMessage.arg1 == 1, System.currentTimeMillis());
                    break;
                default:
                    break;
            }
        }

        public void postRawData(int current, int max, MScoreRawData raw) {
            // The current and max values travel as arg1 and arg2, and the raw data as the message
            // object.
            sendMessage(obtainMessage(1, current, max, raw));
        }

        public void postKpi(EQKpiInterface pKpi, boolean andStopGps) {
            // arg2 is unused and set to -1; pKpi may be null, which the listener does after a
            // post-processing hand-off or a stop-after-read result.
            sendMessage(obtainMessage(2, andStopGps ? 1 : 0, -1, pKpi));
        }

    }

    public ScoringStepExecutor(
            Context context,
            ScoringStepConfig step,
            KpiAnonymousFilter pAnonymousFilter,
            KpiTerminationChecker checker,
            ManagerRegistry managerRegistry,
            ProviderService providerService,
            Looper looper,
            BestServerSelector kpiRequester,
            ResultCodeMapper errorMapper,
            ShooterKpiPartBuilder shooterKpiFactory,
            WifiAccessPointScanner wifiScanner,
            KpiPostProcessorEngine pPostProcessingEngine,
            GatewayKpiMapper gatewayProvider) {
        super(context, step, checker, managerRegistry, providerService, pAnonymousFilter, looper);
        // The handler must exist before any progress is posted, which starts as early as runStep.
        scoringHandler = new ScoringHandler(ScoringStepExecutor.this, looper);
        this.kpiRequester = kpiRequester;
        this.errorMapper = errorMapper;
        this.shooterKpiFactory = shooterKpiFactory;
        this.anonymousFilter = pAnonymousFilter;
        this.wifiScanner = wifiScanner;
        this.postProcessingEngine = pPostProcessingEngine;
        this.gatewayProvider = gatewayProvider;
    }

    @Override
    public int getTimeout() {
        // The step timeout comes straight from the configuration, in milliseconds.
        return stepConfig.getTimeoutInMilliseconds();
    }

    /**
     * This only stops the WiFi scan, and only when the step config enables scanning. Nothing else
     * is collected here.
     */
    private void collectIpBeforeRunning() {
        // The scan started for the transfer is stopped once the result is in (the SHOOTER step
        // does the same in stopWifiScan).
        if (stepConfig.shouldStartScan()) {
            // The scan is stopped under the same flag that reportNotOverridden checks before
            // starting it; every exit path of the step (selection error, missing URL, session
            // result) calls this.
            wifiScanner.stopScan();
        }
    }

    @Override
    public ArrayList<Resource> getResources() {
        ArrayList<Resource> resourceList = new ArrayList<>();
        // The step declares data connectivity as its only required resource.
        resourceList.add(Resource.DATA);
        return resourceList;
    }

    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode serviceMode, long id, int enqueuedTime, String pIpSource) {
        EQLog.e("V3D-EQ-HTTP-SSM", "Failed step : " + pIpSource);
        // Differs from createKpi only in the log text and the fallback mode passed on: 2 here, 5
        // there.
        return buildFailedKpi(serviceMode, id, enqueuedTime, pIpSource, 2);
    }

    @Override
    public boolean onCancel(String pReason) {
        EQLog.d("V3D-EQ-SCENARIO", "stop");
        // GPS and activity collectors are stopped only when a KPI exists and GPS is enabled in the
        // step configuration.
        if (kpi != null && stepConfig.getGps().isEnabled()) {
            kpiProvider.stopCollecting(kpi.getGpsInfos());
            kpiProvider.stopCollecting(kpi.getActivity());
        }
        // Returns true only when a session was created and could be told to cancel.
        if (runner != null) {
            runner.cancel(pReason);
            return true;
        }
        return false;
    }

    // A max of 200 posts an empty raw data instead of the given one
    private void postRawData(int current, int max, MScoreRawData raw) {
        ScoringRawData scoringRaw = (ScoringRawData) raw;
        // kpi must already exist, because the replacement reads its start bearer; for any other
        // max the raw data must be a ScoringRawData, or the cast above throws.
        if (max == 200) {
            scoringHandler.postRawData(current, max, new ScoringRawData(
                    0L,
                    0,
                    0L,
                    0L,
                    0L,
                    kpi.getTechnologyStart().getTechnologyBearer().getNorm(),
                    null,
                    0));
        } else {
            scoringHandler.postRawData(current, max, scoringRaw);
        }
    }



    /**
     * Launches a WiFi scan when connected to WiFi with scanning enabled, otherwise reports why it won't
     */
    @Override
    public void reportNotOverridden(NetworkSnapshot snapshot, ScanCallback face) {

        // Only a connected WiFi status can lead to a scan; anything else reports an error through
        // the callback.
        if (snapshot.getWifiStatus() == EQWiFiStatus.CONNECTED) {

            // The bearer is read live from the provider rather than from kpi, so this works even
            // before runStep has created a KPI.
            EQTechnologyKpiPart pTechnoPart = kpiProvider.fillKpi(new EQTechnologyKpiPart());
            EQNetworkType technoBearer = pTechnoPart.getTechnologyBearer();

            if (technoBearer == EQNetworkType.WIFI && stepConfig.shouldStartScan()) {
                wifiScanner.startScan(face);
            }
            else {
                // The error text records why the scan was skipped, e.g. a mobile bearer with
                // scanning enabled in the configuration.
                face.onScanError("Won't launch scan, techno bearer = " + technoBearer.getLabel() + ", config enabled = " + stepConfig.shouldStartScan());
            }
        }
        else {
            face.onScanError("Not connected to WiFi");
        }

    }

    /**
     * Run the scenario: request the best server, then execute the scoring on it
     */
    @Override
    public void runStep(EQServiceMode pSimulationMode, long pLaunchId, final int enqueuedAt) {

        EQLog.i("V3D-EQ-HTTP-SSM", "Start SCORING step (" + stepConfig + ")");

        onScenarioStepReady();

        // Each run replaces any previous KPI, so state from an earlier run never leaks into the
        // new result.
        kpi = new ScoringKpi(pSimulationMode);

        // The GPS status is applied before the start KPIs are recorded.
        stepState.applyGpsStatus(kpi);

        startTime  = System.currentTimeMillis();
        // Start values are recorded with startTime; executeScenario records them again with its
        // own access start time once a server is known.
        KpiCollector.getInstance().recordKpiWithIteration(kpi, startTime, pLaunchId, enqueuedAt, kpiProvider);

        if (stepConfig.shouldStartCPEScan()) {
            // Gateway selection runs before server selection; its result is read back in onResult
            // through getRawGateway and kept only if it is not older than startTime.
            RetryGatewaySelector lGatewaySelector = new RetryGatewaySelector(stepConfig, 3);
            lGatewaySelector.selectGateway(kpiProvider);
        }

        // The selection parameters come from the start KPIs recorded just above, so this must
        // follow recordKpiWithIteration.
        ServerSelectionParams lSelectionParams = ServerSelectionParams.builder()
                .technologyBearer(kpi.getTechnologyStart().getTechnologyBearer())
                .cid(kpi.getRadioInfoStart().getProtoCid())
                .bssid(kpi.getWifiInfoStart().getBssid())
                .dqaId(dispatcher.getAgentInfoManager().getDqaId())
                .campaignId(stepConfig.getCampaignId())
                .build();

        // First progress update, with max 50, carrying no URL and only the start bearer norm.
        postRawData(0, 50, new ScoringRawData(
                0L,
                0,
                0L,
                0L,
                0L,
                kpi.getTechnologyStart().getTechnologyBearer().getNorm(),
                null,
                0));
        // Asynchronous: on success executeScenario runs with the chosen URL and access time; on
        // error the step ends here with a failure KPI or nothing.
        kpiRequester.selectBestServer(new StringSetupListener() {
            @Override
            public void notifySuccess(String pUrl, final long pAccessReceivedAt) {
                executeScenario(pSimulationMode, pLaunchId, enqueuedAt, pUrl, pAccessReceivedAt);
            }


            @Override
            public void notifyError(int pErrorCode, String pErrorLabel) {

                // The error code is kept in the raw data so progress listeners can see why
                // selection failed.
                ScoringRawData raw = new ScoringRawData(
                        0L,
                        0L,
                        0L,
                        0L,
                        0L,
                        kpi.getTechnologyStart().getTechnologyBearer().getNorm(),
                        null,
                        pErrorCode);

                collectIpBeforeRunning();
                postRawData(0, 50, raw);
                // A mapped value of 2 reports nothing; 0 reports the fallback KPI (mode 2); any
                // other value reports the createKpi result (mode 5). For example, a code that maps
                // to 0 ends with createFallbackKpi and the error label as the reason.
                switch (errorMapper.mapCode(pErrorCode)) {
                    case 2:
                        // Nothing to do
                        break;
                    case 0:
                        reportKpiDelayed(createFallbackKpi(pSimulationMode, pLaunchId, enqueuedAt, pErrorLabel), false, System.currentTimeMillis());
                        break;
                    default:
                        reportKpiDelayed(createKpi(pSimulationMode, pLaunchId, enqueuedAt, pErrorLabel), false, System.currentTimeMillis());
                        break;
                }
            }
        }, lSelectionParams);
    }

    /**
     * Holds the executor's monitor for the whole setup, up to and including runner.start.
     */
    private synchronized void executeScenario(EQServiceMode serviceMode, long pLaunchId, int enqueuedAt, String pUrl, long pAccessReceivedAt) {

        // Also used as the report time when no operation URL can be built.
        long accessStartAt = System.currentTimeMillis();

        KpiCollector.getInstance().recordKpiWithIteration(kpi, accessStartAt, pLaunchId, enqueuedAt, kpiProvider);

        // Start-of-step WiFi counters are filled only when the start bearer is WiFi and scanning
        // is enabled; end counters are filled later in onResult.
        if (kpi.getTechnologyStart().getTechnologyBearer().equals(EQNetworkType.WIFI) && stepConfig.shouldStartScan()) {
            kpiProvider.fillKpiWithCounters(
                    kpi.getWifiAccessPointKpiPart(),
                    stepConfig.getWifiChannels(),
                    stepConfig.getCarrierInterferenceRSSI24GHzThreshold(),
                    stepConfig.getCarrierInterferenceRSSI5GHzThreshold(),
                    stepConfig.getCarrierInterferenceSINR24GHzThreshold(),
                    stepConfig.getCarrierInterferenceSINR5GHzThreshold());
        }

        // The configuration combines the selected server URL with the step's portal, URLs, module,
        // service and parameters; the same object feeds the URL builder, the post processor and
        // the tracker.
        request = new ShooterConfigFactory().createConfig(
                pUrl,
                stepConfig.getPortalUrl(),
                stepConfig.getUrls(),
                stepConfig.getMscoreModule(),
                stepConfig.getService(),
                stepConfig.getParameters());

        ShooterUrlBuilder lUrlBuilder = new ShooterUrlBuilder(dispatcher.getAgentInfoManager().getDqaId(),
                stepConfig.getCampaignId(),
                request,
                kpi.getTechnologyStart().getTechnologyBearer(),
                kpi.getRadioInfoStart().getProtoCid(),
                kpi.getWifiInfoStart().getProtoBssid());
        String lUrlString = lUrlBuilder.buildOperationUrl();
        // A null or empty URL ends the step with a createKpi failure (mode 5) before any collector
        // starts or a session exists.
        if (lUrlString == null || lUrlString.isEmpty()) {
            collectIpBeforeRunning();
            reportKpiDelayed(createKpi(serviceMode, pLaunchId, enqueuedAt, "NO URL DEFINED"), false, accessStartAt);
            return;
        }
        // Second progress update, with max 100, now carrying the selected server URL.
        postRawData(0, 100,
                new ScoringRawData(
                        0L,
                        0L,
                        0L,
                        0L,
                        0L,
                        kpi.getTechnologyStart().getTechnologyBearer().getNorm(),
                        pUrl,
                        0));

        // Network info collection starts here and is stopped in both branches of onResult.
        kpiProvider.startCollecting(kpi.getNetworkInfos());
        if (stepConfig.getGps().isEnabled()) {
            // SSM mode goes through ensureGpsCollector; other modes start GPS and activity
            // collection directly on the provider.
            if (serviceMode == EQServiceMode.SSM) {
                ensureGpsCollector(kpi);
            }
            else {
                kpiProvider.startCollecting(kpi.getGpsInfos());
                kpiProvider.startCollecting(kpi.getActivity());
            }
        }

        // The session receives creationTime and the looper, and reports back only through the
        // listener below.
        runner = new ShooterSession(
                getContext(),
                request,
                lUrlBuilder,
                stepConfig.getGps().isEnabled(),
                anonymousFilter,
                kpiProvider,
                gatewayProvider,
                creationTime,
                looper,
                serviceMode,
                new PostProcessingListener() {
                    @Override
                    public void onProgress(int current, int max, MScoreRawData data) {
                        // Progress goes through postRawData, so a max of 200 is replaced by empty
                        // raw data.
                        postRawData(current, max, data);
                    }

                    @Override
                    public void onResult(ShooterPostProcessingResult result, boolean stopGpsAfterRead) {
                    // When stopGpsAfterRead is true, the result's data is not used: collectors and
                    // the scan are stopped and a null KPI is posted without a GPS stop.
                    if (stopGpsAfterRead) {
                        kpiProvider.stopCollecting(kpi.getNetworkInfos());
                        collectIpBeforeRunning();
                        if (stepConfig.getGps().isEnabled()) {
                            kpiProvider.stopCollecting(kpi.getGpsInfos());
                            kpiProvider.stopCollecting(kpi.getActivity());
                        }
                        scoringHandler.postKpi(null, false);
                    }
                    else {
                        ShooterKpiPart kpiPart = result.getKpiPart();

                        kpi.setShooterKpiPart(kpiPart);
                        // The service access duration is the selection time minus creationTime,
                        // e.g. created at 1000 ms and access received at 1800 ms gives 800 ms; it
                        // is skipped when the access time is not positive or the end id is 2.
                        if (pAccessReceivedAt > 0 && kpiPart.getEndId() != 2) {
                            kpi.getShooterKpiPart().setServiceAccess(pAccessReceivedAt - creationTime);
                        }

                        // The IP part is filled from the provider first; the public address and
                        // protocol are then overwritten below from the shooter's values if they
                        // parse.
                        kpiProvider.fillKpi(kpi.getIpAddressKpiPart());

                        if (stepConfig.shouldStartCPEScan()) {
                            // Read only when CPE scanning is enabled; the private IP from a fresh
                            // WiFi part is passed to the gateway mapper.
                            RawGateway lGateway = kpiProvider.getRawGateway(stepConfig.getGatewayDataFetcherConfigurations());
                            EQWiFiKpiPart lWifiPart = new EQWiFiKpiPart();
                            kpiProvider.fillKpi(lWifiPart);

                            // Keep the gateway result only if it was fetched after this step started
                            if (lGateway != null && lGateway.getTimestamp() >= startTime) {
                                // Fill GatewayKpiPart
                                kpi.setGatewayKpiPart(gatewayProvider.createKpiPart(lGateway, IpAddressUtils.toAddressString(lWifiPart.getPrivateIp())));
                            }
                        }

                        // Stop Network collector, fill end KPIs and compute Counters
                        kpiProvider.stopCollecting(kpi.getNetworkInfos());
                        // End KPIs are recorded after the network collector is stopped, so they
                        // capture the state at session end.
                        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);
                        // Uses the end bearer, so a step that moved off WiFi fills no end
                        // counters.
                        if (kpi.getTechnologyEnd().getTechnologyBearer().equals(EQNetworkType.WIFI) && stepConfig.shouldStartScan()) {
                            kpiProvider.fillKpiWithCounters(
                                    kpi.getWifiAccessPointKpiPartEnd(),
                                    stepConfig.getWifiChannels(),
                                    stepConfig.getCarrierInterferenceRSSI24GHzThreshold(),
                                    stepConfig.getCarrierInterferenceRSSI5GHzThreshold(),
                                    stepConfig.getCarrierInterferenceSINR24GHzThreshold(),
                                    stepConfig.getCarrierInterferenceSINR5GHzThreshold());
                        }

                        try {
                            URL lUrl = new URL("http://" + kpiPart.getProtoIpPortSource());
                            // On UnknownHostException or MalformedURLException, the provider's IP
                            // values stay and the internet service provider is not set.
                            InetAddress lAddress = java.net.InetAddress.getByName(lUrl.getHost());

                            // Erase with the PublicAddress and Protocol collected by the Shooter
                            kpi.getIpAddressKpiPart().setPublicIpAddress(lUrl.getHost());
                            kpi.getIpAddressKpiPart().setProtocolPublicIpAddress(IpAddressUtils.protocolOf(lAddress));
                            // Set AS owner name
                            kpi.getWifiInfoEnd().setInternetServiceProvider(kpiPart.getProtoGeoIpAs());
                        } catch (UnknownHostException e) {
                            // TODO: Handle this error !!!
                        } catch (MalformedURLException ignored) {
                        }

                        // The scan is stopped before either branch hands anything to the handler.
                        collectIpBeforeRunning();
                        // In the post-processing branch the live KPI is not posted; a tracker file
                        // is saved and a null is posted instead.
                        if (result.shouldKeepForPostProcessing()) {
                            // Keep KPI for post processing
                            // Create tracking file to post process
                            PostProcessingTracker trackerProto = buildTracker(result);
                            // The file name is the service name plus the current milliseconds,
                            // which keeps names apart across runs.
                            KpiPostProcessingTrackerFile trackerFile = new KpiPostProcessingTrackerFile(
                                    new KpiPostProcessingFileUtils(getContext()).getPostProcessingFileForName(kpi.getServiceName() + "_" + System.currentTimeMillis()),
                                    trackerProto);

                            postProcessingEngine.saveFollowUp(trackerFile);
                            // GPS is stopped directly here because the null post carries no GPS
                            // flag; the normal branch passes the flag with the KPI instead.
                            if (stepConfig.getGps().isEnabled()) {
                                kpiProvider.stopCollecting(kpi.getGpsInfos());
                                kpiProvider.stopCollecting(kpi.getActivity());
                            }
                            scoringHandler.postKpi(null, false);
                        }
                        else {
                            // KPI normal, write it
                            scoringHandler.postKpi(kpi, stepConfig.getGps().isEnabled());
                        }
                    }
                }}, stepConfig.getWifiChannels(),
                stepConfig.shouldStartScan(),
                new PostProcessor(new RcaComputation(request), request),
                stepConfig.getGatewayDataFetcherConfigurations());
        // In OCM mode this only logs; no extra test is run.
        if (serviceMode == EQServiceMode.OCM) {
            EQLog.d("V3D-EQ-SCENARIO", "Run latency test on SCORING :false");
        }

        // Starts only after collectors, configuration and listener are all in place.
        runner.start();
    }

    private PostProcessingTracker buildTracker(ShooterPostProcessingResult result) {
        // Packs the KPI as protocol buffer together with the sample text, the JSON-serialized
        // request, the mscore URL, retry 0, timeout 10000, max_retries 5 and the GPS flag; request
        // must be set, which holds when called from onResult.
        return new PostProcessingTracker.Builder()
                .kpi(new ScoringKpiPojoAdapter().generateProtocolBufferFromKpi(kpi))
                .mscore_configuration(new MScoreConfiguration.Builder()
                        .samples(new StringValue.Builder().value(result.getSampleText()).build())
                        .mscore_step_config(new StringValue.Builder().value(new ScenarioSerializer().toJson(request)).build())
                        .retry(0)
                        .url(result.getMscoreUrl())
                        .timeout(10000)
                        .max_retries(5)
                        .gps_enabled(new BoolValue.Builder().value(stepConfig.getGps().isEnabled()).build())
                        .build())
                .build();
    }

    @Override
    public EQKpiBase createKpi(EQServiceMode serviceMode, long pLaunchId, int enqueuedAt, String pIpSource) {
        EQLog.e("V3D-EQ-HTTP-SSM", "Cancel step : " + pIpSource);
        // Mode 5 marks this path, while createFallbackKpi passes 2.
        return buildFailedKpi(serviceMode, pLaunchId, enqueuedAt, pIpSource, 5);
    }

    private EQKpiBase buildFailedKpi(EQServiceMode serviceMode, long pLaunchId, int enqueuedAt, String pIpSource, int pFallbackMode) {
        // A failure before runStep has no KPI yet, so one is created and its start values are
        // recorded with the current time.
        if (kpi == null) {
            this.kpi = new ScoringKpi(serviceMode);
            KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), pLaunchId, enqueuedAt, kpiProvider);
        }
        // No server was selected on this path, so the configuration is built with a null URL.
        ShooterConfig lConfig = new ShooterConfigFactory().createConfig(
                null,
                stepConfig.getPortalUrl(),
                stepConfig.getUrls(),
                stepConfig.getMscoreModule(),
                stepConfig.getService(),
                stepConfig.getParameters());

        // The factory turns the reason text and mode into the shooter part that records the
        // failure.
        ShooterKpiPart lPart = shooterKpiFactory.createPart(lConfig, pIpSource, pFallbackMode);
        kpi.setShooterKpiPart(lPart);
        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);
        // The bearer is read live rather than from the KPI's end technology.
        EQNetworkType technoBearer = kpiProvider.fillKpi(new EQTechnologyKpiPart()).getTechnologyBearer();
        if (technoBearer.equals(EQNetworkType.WIFI) && stepConfig.shouldStartScan()) {
            WifiAccessPointsKpiPart part = kpi.getWifiAccessPointKpiPartEnd();
            kpiProvider.fillKpiWithCounters(
                    part,
                    stepConfig.getWifiChannels(),
                    stepConfig.getCarrierInterferenceRSSI24GHzThreshold(),
                    stepConfig.getCarrierInterferenceRSSI5GHzThreshold(),
                    stepConfig.getCarrierInterferenceSINR24GHzThreshold(),
                    stepConfig.getCarrierInterferenceSINR5GHzThreshold());
        }

        // Returns the kpi field itself, so a second failure call on the same executor overwrites
        // the shooter part of the same object.
        return kpi;
    }


}
