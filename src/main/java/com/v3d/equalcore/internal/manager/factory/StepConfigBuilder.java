/*
 * Turns the server-side scenario description into the internal step configurations the engine
 * runs, one StepConfig per server Step. convertSteps walks the list in order and hands each step
 * to convertStep, which picks a private builder by the step's runtime type; any exception from a
 * step drops only that step. Every builder except the pause builder attaches a GpsConfig from
 * resolveGpsConfig. It reads the GPS setup from the two final fields set in the constructor, not
 * from the configuration and privacy manager passed to convertSteps. mapKpiEvent is a separate
 * static helper that folds one KPI event into another.
 */
package com.v3d.equalcore.internal.manager.factory;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVideoStepDetail;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.CoverageStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.FtpStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.HttpStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.MailStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PingStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ScoringStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ShooterStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SmsStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VideoStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VoiceStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.WebStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.Parameter;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.steps.Coveragetest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Ftptest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Ftptesturl;
import com.v3d.equalcore.internal.configuration.server.model.steps.Mailtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.MscoreServer;
import com.v3d.equalcore.internal.configuration.server.model.steps.Mscoretest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Pause;
import com.v3d.equalcore.internal.configuration.server.model.steps.Pingtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.ScoringTest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Smstest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Step;
import com.v3d.equalcore.internal.configuration.server.model.steps.Throughputtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Throughputtesturl;
import com.v3d.equalcore.internal.configuration.server.model.steps.Videotest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Voicetest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Webtest;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Build all internal POJO.
 * <p>
 * It will contains all configuration about step.
 */
public abstract class StepConfigBuilder {
    /**
     * Privacy settings consulted only by buildGpsConfig, to learn whether the user allows
     * location. convertSteps reads Wi-Fi mode from its own parameter instead.
     */
    public final PrivacySettingsManager locationState;

    /**
     * Global configuration used only by buildGpsConfig as the fallback GPS setup. It may differ
     * from the configuration passed to convertSteps.
     */
    public final ServerConfiguration serverConfiguration;

    /**
     * Constructor.
     */
    public StepConfigBuilder(ServerConfiguration serverConfiguration, PrivacySettingsManager pPrivacySettingsManager) {
        // Both fields are final, so every GPS decision made by this builder uses the pair given
        // here for its whole lifetime.
        this.serverConfiguration = serverConfiguration;
        this.locationState = pPrivacySettingsManager;
    }

    /**
     * Build a step details for each type of connection.
     *
     * @param pThroughputUrls List of all details gathered from the web service
     * @return Hash containing all step details
     */
    private HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> buildHttpDetails(List<Throughputtesturl> pThroughputUrls) {
        // Keyed by bearer, so two URLs with the same bearer keep only the later one; an empty
        // input list gives an empty map.
        HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> servers = new HashMap<>();

        for (Throughputtesturl throughputtesturl : pThroughputUrls) {
            servers.put(throughputtesturl.getBearer(), new HttpStepDetailConfig(throughputtesturl));
        }

        return servers;
    }

    /**
     * Build a Map containing the test parameters.
     *
     * @param pParameters List of test parameters gathered from the web service
     * @return Map of parameters
     */
    private HashMap<String, String> buildParameterMap(List<Parameter> pParameters) {
        // Duplicate keys keep the value of the last Parameter in the list; an empty list yields an
        // empty map.
        HashMap<String, String> parameters = new HashMap<>();
        for (Parameter param : pParameters) {
            parameters.put(param.getKey(), param.getValue());
        }
        return parameters;
    }

    /**
     * Returns configs in the same order as pSteps, minus any step whose conversion threw. The
     * result can be shorter than the input, or empty. A null pSteps throws before the loop starts,
     * because the loop header sits outside the try.
     */
    public ArrayList<StepConfig> convertSteps(ServerConfiguration pConfiguration, PrivacySettingsManager pPrivacySettingsManager, Gps pGps, ArrayList<Step> pSteps, List<StepTriggerConfig> pStepTriggerConfigs,
                                              List<StepFilterConfig> pStepFilterConfigs, boolean pVideoStepEnable, boolean pSupportVoiceRelease) {
        ArrayList<StepConfig> stepConfigs = new ArrayList<>();

        for (Step step : pSteps) {
            try {
                // Wi-Fi mode and roaming mode are re-read for every step inside the try. If the
                // roaming-mode lookup chain throws, that step is skipped like any other failure,
                // so such a failure drops every step.
                stepConfigs.add(convertStep(pConfiguration,
                                                pGps,
                                                step,
                                                pStepTriggerConfigs,
                                                pStepFilterConfigs,
                                                pVideoStepEnable,
                        pPrivacySettingsManager.isWiFiModeEnabled(),
                        pSupportVoiceRelease,
                        pConfiguration.getConfiguration().getDataCollect().getRoamingMode()));
            } catch (Exception exc) {
                // Steps that cannot be converted are skipped
            }
        }

        return stepConfigs;
    }

    private StepConfig convertStep(ServerConfiguration pConfiguration, Gps pGps, Step pStep, List<StepTriggerConfig> pStepTriggerConfigs,
                                   List<StepFilterConfig> pStepFilterConfigs, boolean pVideoStepEnable, boolean pWifiModeEnabled, boolean pSupportVoiceRelease,
                                   RoamingMode pRoamingMode) throws MalformedURLException {
        // Dispatch is a plain instanceof chain. A Voicetest with pSupportVoiceRelease false
        // matches no branch, is not an Mscoretest or ScoringTest, and reaches the RuntimeException
        // below. convertSteps then drops it silently. MalformedURLException from the shooter or
        // scoring builders leaves through the throws clause and is dropped the same way.
        if (pStep instanceof Coveragetest) {
            return new CoverageStepConfig(pStep.isUseractivity(), pStepTriggerConfigs, pStepFilterConfigs, buildGpsConfig(pGps), pRoamingMode);
        } else if (pStep instanceof Throughputtest) {
            return buildHttpStep(pGps, (Throughputtest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pWifiModeEnabled, pRoamingMode);
        } else if (pStep instanceof Ftptest) {
            return buildFtpStep(pGps, (Ftptest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pWifiModeEnabled, pRoamingMode);
        } else if (pStep instanceof Mailtest) {
            return buildMailStep(pGps, (Mailtest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pWifiModeEnabled, pRoamingMode);
        } else if (pStep instanceof Pause) {
            // Pause steps carry only their period and roaming mode: no triggers, filters,
            // user-activity flag or GPS.
            return buildPauseStep((Pause) pStep, pRoamingMode);
        } else if (pStep instanceof Pingtest) {
            return buildPingStep(pGps, (Pingtest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pWifiModeEnabled, pRoamingMode);
        } else if (pStep instanceof Smstest) {
            return buildSmsStep(pGps, (Smstest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pWifiModeEnabled, pRoamingMode);
        } else if (pStep instanceof Videotest) {
            return buildVideoStep(pGps, (Videotest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pVideoStepEnable, pWifiModeEnabled, pRoamingMode);
        } else if (pStep instanceof Voicetest && pSupportVoiceRelease) {
            return buildVoiceStep(pGps, (Voicetest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pConfiguration, pWifiModeEnabled, pRoamingMode);
        } else if (pStep instanceof Webtest) {
            return buildWebStep(pGps, (Webtest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pWifiModeEnabled, pRoamingMode);
        } else {
            // The portal URL is looked up only for the types handled in this branch, so a failing
            // lookup here cannot affect the earlier step types.
            URL portalUrl = pConfiguration.getConfiguration().getPortalurl();
            if (pStep instanceof Mscoretest) {
                return buildShooterStep(pGps, (Mscoretest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pConfiguration, pWifiModeEnabled, portalUrl, pRoamingMode);
            } else if (pStep instanceof ScoringTest) {
                return buildScoringStep(pGps, (ScoringTest) pStep, pStepTriggerConfigs, pStepFilterConfigs, pConfiguration, pWifiModeEnabled, portalUrl, pRoamingMode);
            } else {
                // Unknown step type
                throw new RuntimeException("Try to add an unknown steps to the SSM scripts (" + pStep + ")");
            }

        }
    }

    private WebStepConfig buildWebStep(Gps pGps, Webtest pWebTest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, boolean pWifiModeEnabled, RoamingMode pRoamingMode) {
        // Field-for-field copy of the server web test; only the GPS config is derived, via the
        // shared fields.
        return new WebStepConfig(pWebTest.isUseractivity(),
                                 pWifiModeEnabled,
                                 pStepTriggerConfigs,
                                 pStepFilterConfigs,
                                 buildGpsConfig(pGps),
                                 pWebTest.getUrl(),
                                 pWebTest.getTimeout(),
                pRoamingMode);
    }

    private ShooterStepConfig buildShooterStep(Gps pGps, Mscoretest pMScoreTest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, ServerConfiguration pConfiguration, boolean pWifiModeEnabled,
                                               URL pPortalUrl, RoamingMode pRoamingMode) throws MalformedURLException {
        ArrayList<URL> serverUrls = new ArrayList<>();
        for (MscoreServer server : pMScoreTest.getMscoreServers().getServers()) {
            if (server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("http://") || server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("https://")) {
                serverUrls.add(new URL(server.getUrl()));
            } else {
                serverUrls.add(new URL("http://" + server.getUrl()));
            }
        }

        // Passed through as a boxed Integer, so a missing module reaches ShooterStepConfig as null
        // rather than being unboxed here.
        Integer module = pMScoreTest.getModule();

        // The campaign id comes from the passed configuration, while the GPS config comes from the
        // builder's own field configuration.
        return new ShooterStepConfig(pMScoreTest.isUseractivity(),
                                     pWifiModeEnabled,
                                     pStepTriggerConfigs,
                                     pStepFilterConfigs,
                                     buildGpsConfig(pGps),
                                     serverUrls,
                                     buildParameterMap(pMScoreTest.getParameter()),
                                     module,
                                     pPortalUrl,
                                     pRoamingMode,
                pConfiguration.getConfiguration().getCampaignid());
    }

    private ScoringStepConfig buildScoringStep(Gps pGps, ScoringTest pScoringTest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, ServerConfiguration pConfiguration, boolean pWifiModeEnabled,
                                               URL pPortalUrl, RoamingMode pRoamingMode) throws MalformedURLException {
        ArrayList<URL> serverUrls = new ArrayList<>();
        for (MscoreServer server : pScoringTest.getMscoreServers().getServers()) {
            if (server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("http://") || server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("https://")) {
                serverUrls.add(new URL(server.getUrl()));
            } else {
                serverUrls.add(new URL("http://" + server.getUrl()));
            }
        }
        Integer module = pScoringTest.getModule();
        // Built from the same inputs as the shooter step: servers, parameter map, module, portal
        // URL and campaign id.
        return new ScoringStepConfig(pScoringTest.isUseractivity(),
                                     pWifiModeEnabled,
                                     pStepTriggerConfigs,
                                     pStepFilterConfigs,
                                     buildGpsConfig(pGps),
                                     serverUrls,
                                     buildParameterMap(pScoringTest.getParameter()),
                                     module,
                                     pPortalUrl,
                                     pRoamingMode,
                pConfiguration.getConfiguration().getCampaignid());
    }

    private VoiceStepConfig buildVoiceStep(Gps pGps, Voicetest pVoiceTest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, ServerConfiguration pConfiguration, boolean pWifiModeEnabled,
                                           RoamingMode pRoamingMode) {
        // Without a voice section, the step is still built but with GPS forced into the type-2
        // config without consulting buildGpsConfig. It also gets enable false, an empty phone
        // number, and -1 for timeout and radio extra time, so the test's own values are ignored.
        if (pConfiguration.getConfiguration().getVoice() == null) {
            return new VoiceStepConfig(pVoiceTest.isUseractivity(),
                                       pWifiModeEnabled,
                                       pStepTriggerConfigs,
                                       pStepFilterConfigs,
                    new GpsConfig(2, -1L, -1, -1, -1, false),
                                       false,
                                       "",
                                       -1,
                                       -1,
                                       pRoamingMode);
        } else {
            // Only read when the voice section exists. Any null further down this getter chain
            // throws, and convertSteps then drops the step.
            int radioExtraTime = pConfiguration.getConfiguration().getVoice().getSlmVoice().getVoiceparams().getStatusCalculation().getRadioextratime();
            // Enablement comes from the global voice settings, not from the step; phone number and
            // timeout come from the step.
            return new VoiceStepConfig(pVoiceTest.isUseractivity(),
                                       pWifiModeEnabled,
                                       pStepTriggerConfigs,
                                       pStepFilterConfigs,
                                       buildGpsConfig(pGps),
                                       pConfiguration.getConfiguration().getVoice().getSlmVoice().isEnable(),
                                       pVoiceTest.getPhonenumber(),
                                       pVoiceTest.getTimeout(),
                                       radioExtraTime,
                                       pRoamingMode);
        }
    }

    private VideoStepConfig buildVideoStep(Gps pGps, Videotest pVideoTest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, boolean pVideoStepEnable, boolean pWifiModeEnabled, RoamingMode pRoamingMode) {
        // The provider integer is used as an ordinal into the EQVideoProvider enum: 0 picks the
        // first constant. A negative or too-large value throws ArrayIndexOutOfBoundsException and
        // convertSteps drops the step.
        return new VideoStepConfig(pVideoTest.isUseractivity(),
                                   pWifiModeEnabled,
                                   pStepTriggerConfigs,
                                   pStepFilterConfigs,
                                   buildGpsConfig(pGps),
                                   EQOnClickVideoStepDetail.EQVideoProvider.values()[pVideoTest.getProvider()],
                                   pVideoTest.getVideoid(),
                                   pVideoTest.getTimeout(),
                                   pVideoStepEnable,
                pRoamingMode);
    }

    private SmsStepConfig buildSmsStep(Gps pGps, Smstest pSmsTest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, boolean pWifiModeEnabled, RoamingMode pRoamingMode) {
        // Direct copy of number, content and timeout from the server SMS test.
        return new SmsStepConfig(pSmsTest.isUseractivity(),
                                 pWifiModeEnabled,
                                 pStepTriggerConfigs,
                                 pStepFilterConfigs,
                                 buildGpsConfig(pGps),
                                 pSmsTest.getPhonenumber(),
                                 pSmsTest.getContent(),
                                 pSmsTest.getTimeout(),
                pRoamingMode);
    }

    private PingStepConfig buildPingStep(Gps pGps, Pingtest pPingTest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, boolean pWifiModeEnabled, RoamingMode pRoamingMode) {
        // Direct copy of URL and timeout; no validation of the URL string happens here.
        return new PingStepConfig(pPingTest.isUseractivity(),
                                  pWifiModeEnabled,
                                  pStepTriggerConfigs,
                                  pStepFilterConfigs,
                                  buildGpsConfig(pGps),
                                  pPingTest.getUrl(),
                                  pPingTest.getTimeout(),
                pRoamingMode);
    }

    private PauseStepConfig buildPauseStep(Pause pPause, RoamingMode pRoamingMode) {
        // No GPS config is built, so pause steps never touch the privacy settings.
        return new PauseStepConfig(pPause.getPeriod(),
                pRoamingMode);
    }

    private MailStepConfig buildMailStep(Gps pGps, Mailtest pMailTest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, boolean pWifiModeEnabled, RoamingMode pRoamingMode) {
        // All mail fields are copied unchanged, including the password, in the order
        // MailStepConfig's constructor expects.
        return new MailStepConfig(pMailTest.isUseractivity(),
                                  pWifiModeEnabled,
                                  pStepTriggerConfigs,
                                  pStepFilterConfigs,
                                  buildGpsConfig(pGps),
                                  pMailTest.getTimeout(),
                                  pMailTest.getPassword(),
                                  pMailTest.getFrom(),
                                  pMailTest.getTo(),
                                  pMailTest.getSubject(),
                                  pMailTest.getPort(),
                                  pMailTest.getIncomingserver(),
                                  pMailTest.getOutgoingserver(),
                                  pMailTest.getAttachment(),
                                  pMailTest.getFilename(),
                                  pMailTest.getContent(),
                pRoamingMode);
    }

    private HttpStepConfig buildHttpStep(Gps pGps, Throughputtest pThroughputtest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, boolean pWifiModeEnabled, RoamingMode pRoamingMode) {
        // The direction is taken from the first URL only, and an empty URL list throws
        // IndexOutOfBoundsException, dropping the step. Per-bearer details still include every
        // URL. The literal true is passed for every throughput step.
        return new HttpStepConfig(pThroughputtest.isUseractivity(),
                                  pWifiModeEnabled,
                                  pStepTriggerConfigs,
                                  pStepFilterConfigs,
                                  buildGpsConfig(pGps),
                                  pThroughputtest.getThroughputtesturl().get(0).getDirection(),
                                  true,
                                  buildHttpDetails(pThroughputtest.getThroughputtesturl()),
                pRoamingMode);
    }

    private FtpStepConfig buildFtpStep(Gps pGps, Ftptest pFtptest, List<StepTriggerConfig> pStepTriggerConfigs, List<StepFilterConfig> pStepFilterConfigs, boolean pWifiModeEnabled, RoamingMode pRoamingMode) {
        // Mirrors buildHttpStep: direction from the first FTP URL, an empty list drops the step,
        // and details are grouped per bearer.
        return new FtpStepConfig(pFtptest.isUseractivity(),
                                 pWifiModeEnabled,
                                 pStepTriggerConfigs,
                                 pStepFilterConfigs,
                                 buildGpsConfig(pGps),
                                 pFtptest.getFtptesturl().get(0).getDirection(),
                                 true,
                                 buildFtpDetails(pFtptest.getFtptesturl()),
                pRoamingMode);
    }

    /**
     * See {@link #buildHttpDetails(List)} .
     */
    private HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> buildFtpDetails(List<Ftptesturl> pFtpUrls) {
        // A later URL with the same bearer replaces an earlier one.
        HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> servers = new HashMap<>();

        for (Ftptesturl url : pFtpUrls) {
            servers.put(url.getBearer(), new FtpStepDetailConfig(url));
        }

        return servers;
    }

    private GpsConfig buildGpsConfig(Gps pCurrentGps) {
        // Uses the instance fields rather than the convertSteps arguments, so all steps from one
        // builder share the same global GPS setup and location permission.
        return resolveGpsConfig(locationState, serverConfiguration, pCurrentGps);
    }

    /**
     * Three outcomes checked in order. Config type 2 with -1 placeholders and flag false is
     * returned when GPS is off. Type 3 with the same placeholders is returned when GPS is on but
     * location is refused. Type 1 carries real search parameters. Because the off check runs
     * first, a disabled GPS wins over a refused permission: the privacy manager is not even asked.
     */
    public static GpsConfig resolveGpsConfig(PrivacySettingsManager pPrivacySettingsManager, ServerConfiguration pServerConfiguration, Gps pCurrentGps) {
        //Search if GPS is enable on global configuration or current step
        if ((pServerConfiguration == null || !pServerConfiguration.getConfiguration().getGps().isEnable()) || ((pCurrentGps != null) && !pCurrentGps.isEnable())) {
            //Default GPS Config
            return new GpsConfig(2, -1L, -1, -1, -1, false);
        }

        // check if the user has refused
        if (!pPrivacySettingsManager.isLocationEnabled()) {
            // Reached only when both global GPS and any step-level GPS are enabled. Example:
            // global on, step GPS null, location refused gives type 3.
            return new GpsConfig(3, -1L, -1, -1, -1, false);
        }

        //In case of GPS is enable on global configuration, we choose current gps, or global if current is null
        Gps gps = pServerConfiguration.getConfiguration().getGps();
        // A step-level Gps, already known to be enabled here, overrides the global one wholesale.
        // Search time, accuracy, mode and location type are never mixed between the two.
        if (pCurrentGps != null) {
            gps = pCurrentGps;
        }

        // The last flag always comes from the global configuration, even when the step's own Gps
        // was chosen. It is false when the global location activity type is absent. Example:
        // global on with activity type enabled, step GPS null, location allowed gives type 1 with
        // the global values and flag true.
        return new GpsConfig(1, gps.getSearchtime(),
                gps.getAccuracy(),
                gps.getMode(),
                gps.getLocationtype(),
                pServerConfiguration.getConfiguration().getGps().getLocationActivityType() != null && pServerConfiguration.getConfiguration().getGps().getLocationActivityType().isEnable());
    }

    /**
     * Pure mapping with no state; callers can use it on every event before dispatching.
     */
    public static EQKpiEvents mapKpiEvent (EQKpiEvents pKpiEvents){
        // RSSI changes are reported as radio updates
        if (pKpiEvents == EQKpiEvents.RADIO_RSSI_CHANGED) {
            // Only this one event is remapped; every other value, including null, is returned
            // unchanged.
            pKpiEvents = EQKpiEvents.RADIO_UPDATED;
        }
        return pKpiEvents;
    }
}
