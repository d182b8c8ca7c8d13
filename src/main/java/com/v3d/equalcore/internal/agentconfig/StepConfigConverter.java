/*
 * Turns the step list of a server-side test scenario into typed StepConfig objects, one per step.
 * convertSteps walks the steps in order and hands each to convertStep, which picks a build method
 * by the step's runtime type; any exception while building drops that step and the rest go on.
 * Most builders call buildGpsConfig, which resolves GPS settings from the configuration and
 * privacy manager held in the instance fields, not from the configuration passed to convertSteps.
 * copyWithIndex and the static resolveGpsConfig are public and stand apart from this step path.
 */
package com.v3d.equalcore.internal.agentconfig;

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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Convert a {@link ServerConfiguration} to a List of {@link StepConfig}
 */
public abstract class StepConfigConverter {

    /**
     * Privacy settings read by buildGpsConfig for the user's location check; set once in the
     * constructor and never replaced.
     */
    public final PrivacySettingsManager settings;
    /**
     * Global configuration read by buildGpsConfig only; convertSteps and convertStep use their own
     * configuration argument for roaming mode, voice settings, portal URL and campaign id.
     */
    public final ServerConfiguration configuration;

    /**
     * Public constructor.
     */
    public StepConfigConverter(ServerConfiguration configuration, PrivacySettingsManager privacySettings) {
        this.configuration = configuration;
        this.settings = privacySettings;
    }

    /**
     * Convert a list of {@link Throughputtesturl} into a map of {@link HttpStepDetailConfig}
     */
    private HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> buildHttpDetails(List<Throughputtesturl> throughputTestUrls) {
        // Keyed by bearer: if two entries share a bearer, the later one replaces the earlier, so
        // the map can hold fewer entries than the list; an empty list yields an empty map.
        HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> result = new HashMap<>();
        for (Throughputtesturl urlBearer : throughputTestUrls) {
            result.put(
                    urlBearer.getBearer(),
                    new HttpStepDetailConfig(urlBearer));
        }
        return result;
    }

    /**
     * Convert Server Side parameter list to HashMap<String, String>
     */
    private HashMap<String, String> buildParameterMap(List<Parameter> parameters) {
        // A repeated key keeps the value of the last parameter with that key; an empty list gives
        // an empty map.
        HashMap<String, String> result = new HashMap<>();
        for (Parameter param : parameters) {
            result.put(param.getKey(), param.getValue());
        }
        return result;
    }

    /**
     * Return a copy of the profile with the new index.
     */
    public CellProfile copyWithIndex(CellProfile source, int newIndex) {
        // Build a new deep copy of the rules.
        HashMap<Integer, CellGroup> newGroup = new HashMap<>();
        // Each question group and each answer descriptor is rebuilt as a new object under the same
        // key and with the same field values, so adding or removing answers in the returned
        // profile does not change the source's lists.
        for (Map.Entry<Integer, CellGroup> entry : source.getQuestions().entrySet()) {
            ArrayList<CellDescriptor> newContent = new ArrayList<>();
            for (CellDescriptor desc : entry.getValue().getAnswers()) {
                newContent.add(new CellDescriptor(desc.getId(), desc.getName(), desc.isFreeText(), desc.getNextQuestionId(), desc.getFreeSize(), desc.getExitMessage()));
            }
            newGroup.put(
                    entry.getKey(),
                    new CellGroup(
                            entry.getValue().getId(),
                            entry.getValue().getName(),
                            newContent));
        }

        // Build the new profile.
        return new CellProfile(
                source.getId(),
                source.getName(),
                source.getDescription(),
                source.getFirstQuestionId(),
                source.getTimeout(),
                newIndex,
                newGroup);
    }

    /**
     * Browse throught the list of {@link Step} contained in the scenario and convert them into
     * {@link StepConfig}. Steps that fail to convert are skipped.
     */
    public ArrayList<StepConfig> convertSteps(ServerConfiguration configuration, PrivacySettingsManager privacyManager, Gps gpsConfig,
                                              ArrayList<Step> steps, List<StepTriggerConfig> triggersConfig,
                                              List<StepFilterConfig> filtersConfig, boolean backgroundMode) {
        // Convert all steps
        ArrayList<StepConfig> result = new ArrayList<>();
        // Steps are handled in list order and the successful ones keep that order; a step that
        // throws is simply absent, so the result can be shorter than the input, down to empty.
        for (Step step : steps) {
            try {
                // The WiFi mode flag and roaming mode are read again for each step inside the try,
                // so if reading them throws, every step is dropped. backgroundMode arrives in
                // convertStep as onlyAllowRepeatingTests, which only the video builder uses.
                StepConfig element = convertStep(configuration, gpsConfig, step, triggersConfig,
                        filtersConfig, backgroundMode, privacyManager.isWiFiModeEnabled(),
                        configuration.getConfiguration().getDataCollect().getRoamingMode());
                result.add(element);
            } catch (Exception e) {
                // Ignored.
            }
        }
        return result;
    }

    /**
     * This method convert a {@link Step} to a {@link StepConfig} depending of its specific type.
     * If the Step type is not supported, a {@link RuntimeException} is launch.
     */
    private StepConfig convertStep(ServerConfiguration configuration, Gps gps, Step step, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, boolean onlyAllowRepeatingTests, boolean wifiModeEnabled, RoamingMode roamingMode) throws MalformedURLException {
        // Each branch tests one server step type and delegates to its builder; the first match
        // returns. Coverage steps get no WiFi flag, and pause steps get no GPS, triggers or
        // filters.
        if (step instanceof Coveragetest) {
            return new CoverageStepConfig(step.isUseractivity(), triggers, filters, buildGpsConfig(gps), roamingMode);
        }
        if (step instanceof Throughputtest) {
            return buildHttpStep(gps, (Throughputtest) step, triggers, filters, wifiModeEnabled, roamingMode);
        }

        if (step instanceof Ftptest) {
            return buildFtpStep(gps, (Ftptest) step, triggers, filters, wifiModeEnabled, roamingMode);
        }
        if (step instanceof Mailtest) {
            return buildMailStep(gps, (Mailtest) step, triggers, filters, wifiModeEnabled, roamingMode);
        }
        if (step instanceof Pause) {
            return buildPauseStep((Pause) step, roamingMode);
        }
        if (step instanceof Pingtest) {
            return buildPingStep(gps, (Pingtest) step, triggers, filters, wifiModeEnabled, roamingMode);
        }
        if (step instanceof Smstest) {
            return buildSmsStep(gps, (Smstest) step, triggers, filters, wifiModeEnabled, roamingMode);
        }
        if (step instanceof Videotest) {
            return buildVideoStep(gps, (Videotest) step, triggers, filters, onlyAllowRepeatingTests, wifiModeEnabled, roamingMode);
        }
        if (step instanceof Voicetest) {
            return buildVoiceStep(gps, (Voicetest) step, triggers, filters, configuration, wifiModeEnabled, roamingMode);
        }
        if (step instanceof Webtest) {
            return buildWebStep(gps, (Webtest) step, triggers, filters, wifiModeEnabled, roamingMode);
        }
        // The portal URL is read before the last two type checks, so it is fetched for any step
        // that reaches this point, including unknown ones; only the Mscoretest and ScoringTest
        // builders use it.
        URL url = configuration.getConfiguration().getPortalurl();
        if (step instanceof Mscoretest) {
            return buildShooterStep(gps, (Mscoretest) step, triggers, filters, configuration, wifiModeEnabled, url, roamingMode);
        }
        if (step instanceof ScoringTest) {
            return buildScoringStep(gps, (ScoringTest) step, triggers, filters, configuration, wifiModeEnabled, url, roamingMode);
        }
        // Unknown step types end here; convertSteps catches this exception and skips the step.
        throw new RuntimeException("Try to add an unknown steps to the SSM scripts (" + step + ")");
    }

    /**
     * This method build a {@link WebStepConfig} from {@link Webtest}
     */
    private WebStepConfig buildWebStep(Gps gps, Webtest webTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, boolean wifiModeEnabled,RoamingMode roamingMode) {
        // The step's URL and timeout pass through unchanged alongside the shared WiFi, trigger,
        // filter, GPS and roaming values.
        return new WebStepConfig(webTest.isUseractivity(), wifiModeEnabled, triggers, filters, buildGpsConfig(gps), webTest.getUrl(), webTest.getTimeout(), roamingMode);
    }

    /**
     * This method build a {@link ShooterStepConfig} from {@link Mscoretest} and {@link ServerConfiguration}
     */
    private ShooterStepConfig buildShooterStep(Gps gps, Mscoretest mscoreTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, ServerConfiguration configuration, boolean wifiModeEnabled, URL portalUrl, RoamingMode roamingMode) throws MalformedURLException {

        ArrayList<URL> urls = new ArrayList<>();

        for (MscoreServer server : mscoreTest.getMscoreServers().getServers()) {
            if (!server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("http://") &&
                    !server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("https://")) {
                urls.add(new URL("http://" + server.getUrl()));
            } else {
                urls.add(new URL(server.getUrl()));
            }
        }

        // The campaign id comes from the configuration argument, not from the instance field.
        return new ShooterStepConfig(
                mscoreTest.isUseractivity(),
                wifiModeEnabled,
                triggers,
                filters,
                buildGpsConfig(gps),
                urls,
                buildParameterMap(mscoreTest.getParameter()),
                mscoreTest.getModule(),
                portalUrl,
                roamingMode,
                configuration.getConfiguration().getCampaignid());
    }


    /**
     * This method build a {@link ScoringStepConfig} from {@link ScoringTest} and {@link ServerConfiguration}
     */
    private ScoringStepConfig buildScoringStep(Gps gps, ScoringTest scoringTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, ServerConfiguration configuration, boolean wifiModeEnabled, URL portalurl, RoamingMode roamingMode) throws MalformedURLException {

        ArrayList<URL> urls = new ArrayList<>();

        for (MscoreServer server : scoringTest.getMscoreServers().getServers()) {
            if (!server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("http://") &&
                    !server.getUrl().toLowerCase(Locale.ENGLISH).startsWith("https://")) {
                urls.add(new URL("http://" + server.getUrl()));
            } else {
                urls.add(new URL(server.getUrl()));
            }
        }

        return new ScoringStepConfig(
                scoringTest.isUseractivity(),
                wifiModeEnabled,
                triggers,
                filters,
                buildGpsConfig(gps),
                urls,
                buildParameterMap(scoringTest.getParameter()),
                scoringTest.getModule(),
                portalurl,
                roamingMode,
                configuration.getConfiguration().getCampaignid());
    }


    /**
     * This method build a {@link VoiceStepConfig} from {@link Voicetest} and {@link ServerConfiguration}
     */
    private VoiceStepConfig buildVoiceStep(Gps gps, Voicetest voiceTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, ServerConfiguration configuration, boolean wifiModeEnabled,RoamingMode roamingMode) {
        /* Without a voice config, the step is built with GPS disabled and default values.
         */
        int statusCalculationRadioExtraTime;
        // Without a voice section, the GPS config is the same value resolveGpsConfig returns when
        // configuration turns GPS off, the SLM flag is false, the phone number is empty, and
        // timeout and extra time are -1; the step's own phone number and timeout are not used.
        if (configuration.getConfiguration().getVoice() == null) {
            return new VoiceStepConfig(voiceTest.isUseractivity(), wifiModeEnabled, triggers, filters,
                     new GpsConfig(2, -1L, -1, -1, -1, false), false,
                    "", -1, -1,roamingMode);
        } else {
            // This chain has no null checks below the voice section, so a missing SLM, parameter
            // or status-calculation block throws and convertSteps drops the step.
            statusCalculationRadioExtraTime = configuration.getConfiguration().getVoice().getSlmVoice().getVoiceparams().getStatusCalculation().getRadioextratime();
            return new VoiceStepConfig(voiceTest.isUseractivity(), wifiModeEnabled, triggers, filters,
                    buildGpsConfig(gps), configuration.getConfiguration().getVoice().getSlmVoice().isEnable(),
                    voiceTest.getPhonenumber(), voiceTest.getTimeout(),statusCalculationRadioExtraTime,roamingMode);
        }
    }


    /**
     * This method build a {@link VideoStepConfig} from {@link Videotest} and {@link ServerConfiguration}
     */
    private VideoStepConfig buildVideoStep(Gps gps, Videotest videoTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, boolean onlyAllowRepeatingTests, boolean wifiModeEnabled,RoamingMode roamingMode) {
        // The provider code is used as an index into EQVideoProvider's declared constants: 0 picks
        // the first constant, 1 the second; a negative or too-large code throws
        // ArrayIndexOutOfBoundsException and the step is skipped.
        return new VideoStepConfig(videoTest.isUseractivity(), wifiModeEnabled, triggers, filters, buildGpsConfig(gps), EQOnClickVideoStepDetail.EQVideoProvider.values()[videoTest.getProvider()], videoTest.getVideoid(), videoTest.getTimeout(), onlyAllowRepeatingTests,roamingMode);
    }

    /**
     * This method build a {@link SmsStepConfig} from {@link Smstest}
     */
    private SmsStepConfig buildSmsStep(Gps gps, Smstest smsTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, boolean wifiModeEnabled,RoamingMode roamingMode) {
        return new SmsStepConfig(smsTest.isUseractivity(), wifiModeEnabled, triggers, filters, buildGpsConfig(gps), smsTest.getPhonenumber(), smsTest.getContent(), smsTest.getTimeout(),roamingMode);
    }

    /**
     * This method build a {@link PingStepConfig} from {@link Pingtest}
     */
    private PingStepConfig buildPingStep(Gps gps, Pingtest pingTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, boolean wifiModeEnabled,RoamingMode roamingMode) {
        return new PingStepConfig(pingTest.isUseractivity(), wifiModeEnabled, triggers, filters, buildGpsConfig(gps), pingTest.getUrl(), pingTest.getTimeout(), roamingMode);
    }

    /**
     * This method build a {@link PauseStepConfig} from {@link Pause}
     */
    private PauseStepConfig buildPauseStep(Pause pause, RoamingMode roamingMode) {
        // Only the period and roaming mode are kept; no GPS, trigger, filter or WiFi data reach a
        // pause.
        return new PauseStepConfig(pause.getPeriod(),roamingMode);
    }

    /**
     * This method build a {@link MailStepConfig} from {@link Mailtest}
     */
    private MailStepConfig buildMailStep(Gps gps, Mailtest mailTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, boolean wifiModeEnabled,RoamingMode roamingMode) {
        return new MailStepConfig(mailTest.isUseractivity(), wifiModeEnabled, triggers, filters,
                buildGpsConfig(gps), mailTest.getTimeout(), mailTest.getPassword(),
                mailTest.getFrom(), mailTest.getTo(), mailTest.getSubject(),
                mailTest.getPort(), mailTest.getIncomingserver(), mailTest.getOutgoingserver(),
                mailTest.getAttachment(), mailTest.getFilename(), mailTest.getContent(),
                roamingMode);
    }

    /**
     * This method build a {@link HttpStepConfig} from {@link Throughputtest}
     */
    private HttpStepConfig buildHttpStep(Gps gps, Throughputtest throughputTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, boolean wifiModeEnabled,RoamingMode roamingMode) {
        // The direction comes from the first URL entry only, so an empty URL list throws
        // IndexOutOfBoundsException and the step is skipped; the per-bearer details still cover
        // every entry.
        return new HttpStepConfig(throughputTest.isUseractivity(), wifiModeEnabled, triggers, filters, buildGpsConfig(gps), throughputTest.getThroughputtesturl().get(0).getDirection(), true, buildHttpDetails(throughputTest.getThroughputtesturl()), roamingMode);
    }

    /**
     * This method build a {@link FtpStepConfig} from {@link Ftptest}
     */
    private FtpStepConfig buildFtpStep(Gps gps, Ftptest ftpTest, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters, boolean wifiModeEnabled,RoamingMode roamingMode) {
        // As for HTTP, the direction is taken from the first FTP URL entry, and an empty list
        // throws and drops the step.
        return new FtpStepConfig(ftpTest.isUseractivity(), wifiModeEnabled, triggers, filters, buildGpsConfig(gps), ftpTest.getFtptesturl().get(0).getDirection(), true, buildFtpDetails(ftpTest.getFtptesturl()), roamingMode);
    }

    /**
     * Convert a list of {@link Ftptesturl} into a map of {@link FtpStepDetailConfig}
     */
    private HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> buildFtpDetails(List<Ftptesturl> ftptesturls) {
        HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> result = new HashMap<>();
        for (Ftptesturl urlBearer : ftptesturls) {
            // Same bearer keying as buildHttpDetails: a repeated bearer keeps only its last entry.
            result.put(urlBearer.getBearer(), new FtpStepDetailConfig(urlBearer));
        }
        return result;
    }

    /**
     * This method build a {@link GpsConfig} from {@link Gps}
     */
    private GpsConfig buildGpsConfig(Gps gps) {
        // Uses the instance fields, so every step built by this object resolves GPS against the
        // same global configuration and privacy settings.
        return resolveGpsConfig(this.settings, this.configuration, gps);
    }

    /**
     * Map GPS config to <b>global</b> GPS configuration
     *
     * @param settings      settings {@link PrivacySettingsManager}
     * @param configuration configuration {@link ServerConfiguration}
     * @param gpsConfig     gps configuration configuration {@link Gps}
     */
    public static GpsConfig resolveGpsConfig(PrivacySettingsManager settings, ServerConfiguration configuration, Gps gpsConfig) {

        // if GPS is disabled by Service Config file - GO out
        // if GPS is disabled by TestScript file - GO out
        if ((configuration == null) || !configuration.getConfiguration().getGps().isEnable() || ((gpsConfig != null) && !gpsConfig.isEnable())) {
            // No configuration, global GPS disabled, or a step GPS that is present but disabled
            // all give status 2 with -1 placeholders and a false last flag. Because this check
            // comes first, the user's location setting is not consulted in these cases.
            return new GpsConfig(2, -1L, -1, -1, -1, false);
        }
        // if Location services are disabled by User - go out
        if (!settings.isLocationEnabled()) {
            // Reached only when configuration allows GPS; a user-side location block yields status
            // 3, distinct from the status 2 above.
            return new GpsConfig(3, -1L, -1, -1, -1, false);
        }

        // The step's GPS config, when present, overrides the global one.
        Gps currentGpsConfig = configuration.getConfiguration().getGps();
        // Example: a global search time of 60 and a step search time of 30 give 30; with no step
        // GPS, the global 60 is used.
        if (gpsConfig != null) {
            currentGpsConfig = gpsConfig;
        }
        // Status 1 is returned only after both checks pass. The last flag always comes from the
        // global location activity type, even when the step's GPS supplies the other values, and
        // is false when that type is absent.
        return new GpsConfig(
                1,
                currentGpsConfig.getSearchtime(),
                currentGpsConfig.getAccuracy(),
                currentGpsConfig.getMode(),
                currentGpsConfig.getLocationtype(),
                (configuration.getConfiguration().getGps().getLocationActivityType() != null) && configuration.getConfiguration().getGps().getLocationActivityType().isEnable()
        );
    }
}
