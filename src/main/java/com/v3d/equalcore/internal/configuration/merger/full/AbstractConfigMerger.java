/*
 * Converts server-side configuration objects into client-side step, survey and GPS models.
 * buildStepConfigs walks a list of server steps and hands each one to toStepConfig. toStepConfig
 * picks a builder by the step's runtime type, and buildStepConfigs collects the results, leaving
 * out any step whose conversion throws. Builders resolve GPS settings through resolveGpsConfig,
 * except the voice builder when the voice section is absent. resolveGpsConfig reads the
 * deviceState and serverConfiguration fields set in the constructor, not the arguments passed to
 * buildStepConfigs. The static helpers resolveGps and mapKpiEvent need no instance.
 */
package com.v3d.equalcore.internal.configuration.merger.full;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVideoStepDetail;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellDescriptor;
import com.v3d.equalcore.internal.configuration.model.cell2.CellGroup;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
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
import java.util.Map;

/**
 *
 * <p>This class is an abstract base that knows how to convert concrete server-side entities into
 * client-side model entities.</p>
 */
public abstract class AbstractConfigMerger {

    /**
     * Device privacy state read by resolveGpsConfig to decide whether location is usable. It is
     * kept apart from the deviceState argument of buildStepConfigs, which supplies only the WiFi
     * mode flag.
     */
    public final PrivacySettingsManager deviceState;
    /**
     * Server configuration used by resolveGpsConfig for the global GPS section. Builders read
     * everything else from the serverConfiguration argument they receive, so if a different object
     * is passed, GPS comes from this field and the rest from the argument.
     */
    public final ServerConfiguration serverConfiguration;

    /**
     * Base implementation that will transform, when possible, all received configuration attributed into the client side model.
     * @param serverConfiguration the object to merge.
     * @param deviceState the current device state.
     */
    public AbstractConfigMerger(ServerConfiguration serverConfiguration, PrivacySettingsManager deviceState) {
        this.serverConfiguration = serverConfiguration;
        this.deviceState = deviceState;
    }

    /**
     * Flattens key/value parameters into a map in list order, so a repeated key keeps its last
     * value, e.g. [(a,1),(a,2)] gives {a=2}. A null list throws NullPointerException in the for
     * loop, which fails the enclosing step and makes buildStepConfigs drop it.
     */
    private HashMap<String, String> toParameterMap(List<Parameter> params) {

        HashMap<String, String> map = new HashMap<>();
        for(Parameter param : params) {
            map.put(param.getKey(), param.getValue());
        }
        return map;
    }

    /**
     * Rebuilds a survey profile from new CellGroup and CellDescriptor instances built from the
     * same field values, replacing only the survey mode with surveymode. The source profile, which
     * may be a shared measure map entry, is not modified.
     */
    public CellProfile copyWithIndex(CellProfile cellIndex, int surveymode) {


        HashMap<Integer, CellGroup> rules = new HashMap<>();
        for(Map.Entry<Integer, CellGroup> entryRule : cellIndex.getQuestions().entrySet()) {

            // Answers are rebuilt in their original list order, and each question group is stored
            // back under its original key.
            ArrayList<CellDescriptor> listCell = new ArrayList<>();
            for(CellDescriptor entryCell : entryRule.getValue().getAnswers()) {

                CellDescriptor currentCell = new CellDescriptor(entryCell.getId(), entryCell.getName(),
                        entryCell.isFreeText(), entryCell.getNextQuestionId(), entryCell.getFreeSize(),
                        entryCell.getExitMessage());
                listCell.add(currentCell);
            }

            CellGroup currentCellGroup = new CellGroup(entryRule.getValue().getId(), entryRule.getValue().getName(),
                    listCell);
            rules.put(entryRule.getKey(), currentCellGroup);
        }

        return new CellProfile(cellIndex.getId(), cellIndex.getName(),
                cellIndex.getDescription(), cellIndex.getFirstQuestionId(), cellIndex.getTimeout(),
                surveymode, rules);
    }

    /**
     * Converts the server steps in order. Every step gets the same trigger list, filter list and
     * defaultKpi value, plus the WiFi flag and roaming mode read again for each step. The result
     * keeps input order but can be shorter than steps, and it is empty when steps is empty.
     */
    public ArrayList<StepConfig> buildStepConfigs(ServerConfiguration serverConfiguration,
                                           PrivacySettingsManager deviceState,
                                           Gps gps,
                                           ArrayList<Step> steps,
                                           List<StepTriggerConfig> fromStepTriggers,
                                           List<StepFilterConfig> fromStepFilters,
                                           boolean defaultKpi) {

        // Only successfully converted steps are added here, so an index in this list does not
        // necessarily match the step's index in the input.
        ArrayList<StepConfig> configs = new ArrayList<>();

        for (Step step : steps) {
            //Simple data mapping
            try {
                // The WiFi flag and roaming mode are evaluated inside the try block. If the
                // configuration or its data-collect section is missing, every iteration throws and
                // an empty list is returned.
                StepConfig stepConfig = toStepConfig(serverConfiguration,
                        gps,
                        step,
                        fromStepTriggers,
                        fromStepFilters,
                        defaultKpi,
                        deviceState.isWiFiModeEnabled(),
                        serverConfiguration.getConfiguration().getDataCollect().getRoamingMode());

                // Reached only when conversion succeeded. Any exception (a malformed server URL,
                // an unknown step type, a missing sub-object, a bad index) skips just this step,
                // and the loop moves on to the next one.
                configs.add(stepConfig);

            } catch (Exception e) {

            }
        }

        //Exports
        return configs;
    }

    //-------------------------------------------------------------------------
    // STEPS
    //-------------------------------------------------------------------------
    @SuppressWarnings("ConstantConditions")
    private StepConfig toStepConfig(ServerConfiguration serverConfiguration,
                                    Gps gps,
                                    Step step,
                                    List<StepTriggerConfig> fromStepTriggers,
                                    List<StepFilterConfig> fromStepFilters,
                                    boolean defaultKpi,
                                    boolean wifiModeEnabled,
                                    RoamingMode roamingMode) throws MalformedURLException {


        // Picks the builder from the step's runtime type. Coverage steps are built inline and take
        // no WiFi flag, and pause steps keep only their period and the roaming mode, so their
        // triggers, filters and GPS are not carried over.
        if (step instanceof Coveragetest) {

            return new CoverageStepConfig(
                    step.isUseractivity(),
                    fromStepTriggers,
                    fromStepFilters,
                    resolveGpsConfig(gps),
                    roamingMode);

        } else if (step instanceof Ftptest) {

            return buildFtpStep(gps, (Ftptest) step, fromStepTriggers, fromStepFilters, wifiModeEnabled, roamingMode);

        } else if (step instanceof Throughputtest) {

            return buildHttpStep(gps, (Throughputtest) step, fromStepTriggers, fromStepFilters, wifiModeEnabled, roamingMode);

        } else if (step instanceof Mailtest) {

            return buildMailStep(gps, (Mailtest) step, fromStepTriggers, fromStepFilters, wifiModeEnabled, roamingMode);

        } else if (step instanceof Pause) {

            return buildPauseStep((Pause) step, roamingMode);

        } else if (step instanceof Pingtest) {

            return buildPingStep(gps, (Pingtest) step, fromStepTriggers, fromStepFilters, wifiModeEnabled, roamingMode);

        } else if (step instanceof Smstest) {

            return buildSmsStep(gps, (Smstest) step, fromStepTriggers, fromStepFilters, wifiModeEnabled, roamingMode);

        } else if (step instanceof Videotest) {

            return buildVideoStep(gps, (Videotest) step, fromStepTriggers, fromStepFilters, defaultKpi, wifiModeEnabled, roamingMode);

        } else if (step instanceof Voicetest) {

            return buildVoiceStep(gps, (Voicetest) step, fromStepTriggers, fromStepFilters, serverConfiguration, wifiModeEnabled, roamingMode);

        } else if (step instanceof Webtest) {

            return buildWebStep(gps, (Webtest) step, fromStepTriggers, fromStepFilters, wifiModeEnabled, roamingMode);
        } else {

            // The portal URL is read only on this branch, so the other step types do not depend on
            // it; it becomes the upload URL of shooter and scoring steps.
            URL urlupload = serverConfiguration.getConfiguration().getPortalurl();

            if (step instanceof Mscoretest) {
                return buildShooterStep(gps, (Mscoretest) step, fromStepTriggers, fromStepFilters, serverConfiguration,
                        wifiModeEnabled, urlupload, roamingMode);
            } else if (step instanceof ScoringTest) {
                return buildScoringStep(gps,
                        (ScoringTest) step,
                        fromStepTriggers,
                        fromStepFilters,
                        serverConfiguration,
                        wifiModeEnabled,
                        urlupload,
                        roamingMode);
            } else {
                // Unknown step types throw here. buildStepConfigs catches the exception, so such a
                // step is left out of the scenario instead of failing the whole scenario.
                throw new RuntimeException("Try to add an unknown steps to the SSM scripts (" + step + ")");
            }
        }
    }

    private WebStepConfig buildWebStep(Gps gps,
                                       Webtest step,
                                       List<StepTriggerConfig> fromStepTriggers,
                                       List<StepFilterConfig> fromStepFilters,
                                       boolean wifiModeEnabled,
                                       RoamingMode roamingMode) {

        // URL and timeout are copied from the web test as given; only the GPS settings are
        // resolved.
        return new WebStepConfig(
                step.isUseractivity(),
                wifiModeEnabled,
                fromStepTriggers,
                fromStepFilters,
                resolveGpsConfig(gps),
                step.getUrl(),
                step.getTimeout(),
                roamingMode);
    }

    public ShooterStepConfig buildShooterStep(Gps gps,
                                       Mscoretest step,
                                       List<StepTriggerConfig> fromStepTriggers,
                                       List<StepFilterConfig> fromStepFilters,
                                       ServerConfiguration serverConfiguration,
                                       boolean wifiModeEnable,
                                       URL uploadUrl,
                                       RoamingMode roamingMode) throws MalformedURLException {

        List<MscoreServer> servers = step.getMscoreServers().getServers();
        ArrayList<URL> urls = new ArrayList<>();
        for (MscoreServer server : servers) {
            if (!server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("http://") && !server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("https://")) {
                urls.add(new URL("http://" + server.getUrl()));
            } else {
                urls.add(new URL(server.getUrl()));
            }
        }
        //Retrieve the module
        Integer moduleTestIdentifier = step.getModule();


        // The campaign id comes from the serverConfiguration argument, while GPS comes from the
        // field through resolveGpsConfig.
        return new ShooterStepConfig(
                step.isUseractivity(),
                wifiModeEnable,
                fromStepTriggers,
                fromStepFilters,
                resolveGpsConfig(gps),
                urls,
                toParameterMap(step.getParameter()),
                moduleTestIdentifier,
                uploadUrl,
                roamingMode,
                serverConfiguration.getConfiguration().getCampaignid());
    }

    /**
     * Uses the same address normalisation and parameter mapping as buildShooterStep but produces a
     * ScoringStepConfig. A change to the address rules must be made in both methods for the two
     * step types to behave alike.
     */
    public ScoringStepConfig buildScoringStep(Gps gps,
                                       ScoringTest step,
                                       List<StepTriggerConfig> fromStepTriggers,
                                       List<StepFilterConfig> fromStepFilters,
                                       ServerConfiguration serverConfiguration,
                                       boolean wifiModeEnable,
                                       URL uploadUrl,
                                       RoamingMode roamingMode) throws MalformedURLException {

        ArrayList<URL> urls = new ArrayList<>();
        List<MscoreServer> servers = step.getMscoreServers().getServers();
        for (MscoreServer server : servers) {
            if (!server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("http://") && !server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("https://")) {
                urls.add(new URL("http://" + server.getUrl()));
            } else {
                urls.add(new URL(server.getUrl()));
            }
        }
        //Retrieve the module
        Integer moduleTestIdentifier = step.getModule();

        return new ScoringStepConfig(
                step.isUseractivity(),
                wifiModeEnable,
                fromStepTriggers,
                fromStepFilters,
                resolveGpsConfig(gps),
                urls,
                toParameterMap(step.getParameter()),
                moduleTestIdentifier,
                uploadUrl,
                roamingMode,
                serverConfiguration.getConfiguration().getCampaignid());
    }

    /**
     * When the global voice section is absent, the step gets a fixed GpsConfig whose first
     * argument is 2, the SLM flag false, an empty phone number, and -1 for timeout and radio extra
     * time. The step's own number and timeout are ignored. Otherwise the SLM flag and radio extra
     * time come from the global voice section, and the number and timeout come from the step.
     */
    private VoiceStepConfig buildVoiceStep(Gps gps,
                                           Voicetest step,
                                           List<StepTriggerConfig> fromStepTriggers,
                                           List<StepFilterConfig> fromStepFilters,
                                           ServerConfiguration serverConfiguration,
                                           boolean wifiModeEnable,
                                           RoamingMode roamingMode) {

        if (serverConfiguration.getConfiguration().getVoice() == null) {
            return new VoiceStepConfig(
                    step.isUseractivity(),
                    wifiModeEnable,
                    fromStepTriggers,
                    fromStepFilters,
                    new GpsConfig(2, -1, -1, -1, -1, false),
                    false,
                    "",
                    -1,
                    -1,
                    roamingMode);
        } else {

            // This chain throws NullPointerException if the SLM voice, voice params or status
            // calculation section is missing, which drops the step.
            int radioExtraTime = serverConfiguration.getConfiguration().getVoice().getSlmVoice().getVoiceparams().getStatusCalculation().getRadioextratime();

            return new VoiceStepConfig(
                    step.isUseractivity(),
                    wifiModeEnable,
                    fromStepTriggers,
                    fromStepFilters,
                    resolveGpsConfig(gps),
                    serverConfiguration.getConfiguration().getVoice().getSlmVoice().isEnable(),
                    step.getPhonenumber(),
                    step.getTimeout(),
                    radioExtraTime,
                    roamingMode);
        }
    }

    /**
     * The provider value is used as an ordinal into EQVideoProvider.values(), so it must follow
     * the enum's declaration order: 0 picks the first constant. A negative or too large value
     * throws ArrayIndexOutOfBoundsException, and the step is dropped.
     */
    private VideoStepConfig buildVideoStep(Gps gps,
                                           Videotest videoTest,
                                           List<StepTriggerConfig> fromStepTriggers,
                                           List<StepFilterConfig> fromStepFilters,
                                           boolean defaultKpi,
                                           boolean wfiModeEnabled,
                                           RoamingMode roamingMode) {

        return new VideoStepConfig(
                videoTest.isUseractivity(),
                wfiModeEnabled,
                fromStepTriggers,
                fromStepFilters,
                resolveGpsConfig(gps),
                EQOnClickVideoStepDetail.EQVideoProvider.values()[videoTest.getProvider()],
                videoTest.getVideoid(),
                videoTest.getTimeout(),
                defaultKpi,
                roamingMode);
    }

    private SmsStepConfig buildSmsStep(Gps gps,
                                       Smstest smsTest,
                                       List<StepTriggerConfig> fromStepTriggers,
                                       List<StepFilterConfig> fromStepFilters,
                                       boolean defaultKpi,
                                       RoamingMode roamingMode) {

        // Phone number, message content and timeout are copied from the server step unchanged.
        return new SmsStepConfig(
                smsTest.isUseractivity(),
                defaultKpi,
                fromStepTriggers,
                fromStepFilters,
                resolveGpsConfig(gps),
                smsTest.getPhonenumber(),
                smsTest.getContent(),
                smsTest.getTimeout(),
                roamingMode);
    }

    private PingStepConfig buildPingStep(Gps gps,
                                         Pingtest pingTest,
                                         List<StepTriggerConfig> fromStepTriggers,
                                         List<StepFilterConfig> fromStepFilters,
                                         boolean defaultKpi,
                                         RoamingMode roamingMode) {

        // Target URL and timeout are copied from the ping test unchanged.
        return new PingStepConfig(pingTest.isUseractivity(),
                defaultKpi,
                fromStepTriggers,
                fromStepFilters,
                resolveGpsConfig(gps),
                pingTest.getUrl(),
                pingTest.getTimeout(),
                roamingMode);
    }

    private PauseStepConfig buildPauseStep(Pause pauseTest, RoamingMode roamingMode) {
        // The period is passed through unchanged, and no GPS resolution happens for pauses.
        return new PauseStepConfig(pauseTest.getPeriod(), roamingMode);
    }

    private MailStepConfig buildMailStep(Gps gps, Mailtest mailtest, List<StepTriggerConfig> fromStepTriggers,
                                         List<StepFilterConfig> fromStepFilters, boolean defaultKpi,
                                         RoamingMode roamingMode) {

            // Every mail field is passed positionally. Swapping two arguments of the same type
            // would compile but silently exchange their values.
            return new MailStepConfig(mailtest.isUseractivity(),
                    defaultKpi,
                    fromStepTriggers,
                    fromStepFilters,
                    resolveGpsConfig(gps),
                    mailtest.getTimeout(),
                    mailtest.getPassword(),
                    mailtest.getFrom(),
                    mailtest.getTo(),
                    mailtest.getSubject(),
                    mailtest.getPort(),
                    mailtest.getIncomingserver(),
                    mailtest.getOutgoingserver(),
                    mailtest.getAttachment(),
                    mailtest.getFilename(),
                    mailtest.getContent(),
                    roamingMode);
    }


    private HttpStepConfig buildHttpStep(Gps gps, Throughputtest httpTest,
                                         List<StepTriggerConfig> fromStepTriggers,
                                         List<StepFilterConfig> fromStepFilters,
                                         boolean defaultKpi, RoamingMode roamingMode) {

        // Direction is taken from the first throughput URL only, so an empty list throws
        // IndexOutOfBoundsException and drops the step. The detail map is built from the whole
        // list.
        return new HttpStepConfig(
                httpTest.isUseractivity(),
                defaultKpi,
                fromStepTriggers,
                fromStepFilters,
                resolveGpsConfig(gps),
                httpTest.getThroughputtesturl().get(0).getDirection(), true,
                buildHttpDetails(httpTest.getThroughputtesturl()),
                roamingMode);
    }

    /**
     * Keys the details by bearer generation. For a repeated bearer the later entry overwrites the
     * earlier one, e.g. entries for bearers X, X, Y give a map of size 2. A null bearer becomes
     * the HashMap's null key.
     */
    private HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> buildHttpDetails(List<Throughputtesturl> details) {

        HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> detailMap = new HashMap<>();

        for (Throughputtesturl detail : details) {

            detailMap.put(
                    detail.getBearer(),
                    new HttpStepDetailConfig(detail));
        }

        return detailMap;
    }

    private FtpStepConfig buildFtpStep(Gps gps,
                                       Ftptest ftpTest,
                                       List<StepTriggerConfig> fromStepTriggers,
                                       List<StepFilterConfig> fromStepFilters,
                                       boolean defaultKpi, RoamingMode roamingMode) {

        // Mirrors the HTTP step: direction comes from the first FTP URL, so an empty list drops
        // the step, and the details are keyed by bearer.
        return new FtpStepConfig(ftpTest.isUseractivity(),
                defaultKpi,
                fromStepTriggers,
                fromStepFilters,
                resolveGpsConfig(gps),
                ftpTest.getFtptesturl().get(0).getDirection(), true,
                buildFtpDetails(ftpTest.getFtptesturl()),
                roamingMode);
    }

    /**
     * Same rule as buildHttpDetails: one entry per bearer, and the last one wins.
     */
    private HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> buildFtpDetails(List<Ftptesturl> details) {

        HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> detailMap = new HashMap<>();

        for (Ftptesturl detail : details) {

            detailMap.put(
                    detail.getBearer(),
                    new FtpStepDetailConfig(detail));
        }

        return detailMap;
    }

    /**
     * Internal method that will resolve the GPS configuration for a given step.
     * @param step the givne step containing hints about gps path.
     * @return the gps config for the given step or when not specified, the default global config.
     */
    public GpsConfig resolveGpsConfig(Gps step) {

        // Passes the instance fields, not arguments of the calling builder, so GPS follows this
        // merger's own device state and server configuration.
        return resolveGps(deviceState, serverConfiguration, step);
    }

    /**
     * Internal method that will resolve the GPS configuration for a given step.
     * @param step the givne step containing hints about gps path.
     * @return the gps config for the given step or when not specified, the default global config.
     */
    public static GpsConfig resolveGps(PrivacySettingsManager deviceState, ServerConfiguration config, Gps step) {

        GpsConfig resolvedConfig;
        // GPS is resolved only when a configuration exists, its global GPS section is enabled, and
        // the step has no Gps of its own or has it enabled. Otherwise the result is the fixed
        // config with first argument 2, and deviceState is never read. The global GPS section must
        // be non-null even when the step has its own Gps.
        if (config != null && config.getConfiguration().getGps().isEnable() && (step == null || step.isEnable())) {

            if (!deviceState.isLocationEnabled()) {

                // With location off on the device, the result is a fixed config with first
                // argument 3 and -1 search values, even though GPS is enabled in configuration.
                resolvedConfig = new GpsConfig(3, -1, -1, -1, -1, false);
            } else {

                Gps defaultConfigGps = config.getConfiguration().getGps();

                // A step-level Gps replaces the global one as a whole for search time, accuracy,
                // mode and location type; the two are not merged field by field.
                Gps gps = step != null ? step : defaultConfigGps;

                // The location-activity flag always comes from the global section. A step with its
                // own Gps still gets false when the global locationActivityType is missing or
                // disabled.
                resolvedConfig = new GpsConfig(1,
                        gps.getSearchtime(),
                        gps.getAccuracy(),
                        gps.getMode(),
                        gps.getLocationtype(),
                        defaultConfigGps.getLocationActivityType() != null && defaultConfigGps.getLocationActivityType().isEnable()
                );
            }
        } else {
            resolvedConfig = new GpsConfig(2, -1, -1, -1, -1, false);
        }

        return resolvedConfig;
    }

    /**
     * Internal method that will map RADIO_RSSI_CHANGED to RADIO_UPDATED
     *
     * @param kpiEvent which is used to choose if it need to be mapped
     * @return mapped events
     */
    public static EQKpiEvents mapKpiEvent(EQKpiEvents kpiEvent) {

        // Only RADIO_RSSI_CHANGED is rewritten; every other value, null included, is returned
        // unchanged.
        if (kpiEvent == EQKpiEvents.RADIO_RSSI_CHANGED) {
            return EQKpiEvents.RADIO_UPDATED;
        } else {
            return kpiEvent;
        }
    }
}
