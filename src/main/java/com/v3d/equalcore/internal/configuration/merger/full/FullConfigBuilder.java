/*
 * Turns a customer configuration, an optional server configuration, the phone's privacy settings,
 * a feature filter and a safe-mode state into one EngineSnapshot, plus one configuration object
 * per manager name. buildConfiguration is the entry point: it reads scalar values straight from
 * the server configuration and calls buildManagerMap, which calls one builder per manager key.
 * Nearly every builder has the same shape: when the server configuration is null or safe mode is
 * not DISABLED it returns an inactive default, and otherwise it combines server values with phone
 * and filter checks. Features beyond the basic managers receive the server configuration only when
 * the license is active or the customer persists data in idle mode.
 */
package com.v3d.equalcore.internal.configuration.merger.full;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.ConfigurationHolder;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.RangeConfig;
import com.v3d.equalcore.internal.configuration.model.RoamingSettings;
import com.v3d.equalcore.internal.configuration.model.ServerUrls;
import com.v3d.equalcore.internal.configuration.model.ProbeResult;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveRejectRule;
import com.v3d.equalcore.internal.configuration.model.rule.BooleanSetting;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveOnlyRule;
import com.v3d.equalcore.internal.configuration.model.rule.Configuration;
import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.configuration.model.rule.DefaultRule;
import com.v3d.equalcore.internal.configuration.model.rule.EndpointRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagMatchRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagPairRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagSetting;
import com.v3d.equalcore.internal.configuration.model.rule.GpsRule;
import com.v3d.equalcore.internal.configuration.model.rule.GpsScanRule;
import com.v3d.equalcore.internal.configuration.model.rule.GpsSettings;
import com.v3d.equalcore.internal.configuration.model.rule.InactiveRule;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.model.rule.PassiveRule;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ToggleRule;
import com.v3d.equalcore.internal.configuration.model.rule.TrackingConfig;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.DatedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.NamedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.TaggedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.label.CellLabel;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportEntry;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellDescriptor;
import com.v3d.equalcore.internal.configuration.model.cell2.CellGroup;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.Ticket;
import com.v3d.equalcore.internal.configuration.server.model.Transition;
import com.v3d.equalcore.internal.configuration.server.model.TransitionFilter;
import com.v3d.equalcore.internal.configuration.server.model.Transitions;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaire;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaireTrigger;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaireTriggerParameter;
import com.v3d.equalcore.internal.configuration.server.model.mscore.Mscore;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatistics;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsRegex;
import com.v3d.equalcore.internal.configuration.server.model.slm.handsfree.HandsFreeParams;
import com.v3d.equalcore.internal.configuration.server.model.survey.Answer;
import com.v3d.equalcore.internal.configuration.server.model.survey.Question;
import com.v3d.equalcore.internal.configuration.server.model.survey.Survey;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.configuration.mapper.GpsConfigFactory;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.license2.License;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;
import common.base.config.utils.ConfigUtils;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds its inputs in final fields, so every builder reads the same snapshot of state and
 * buildConfiguration can be called more than once with the same inputs.
 */
public class FullConfigBuilder
{
    /**
     * Customer-side settings, used for the folder, base URL, compression and encryption flags, and
     * the idle persistence switch.
     */
    public final EqualoneConfig customerConfig;
    /**
     * Consulted only for getServerUrl, which is the fallback server address when the server
     * configuration has no portal URL.
     */
    public final License urlProvider;

    /**
     * Phone-side privacy and connectivity switches; almost every builder requires
     * isReportDataEnabled before it marks a feature enabled.
     */
    public final PrivacySettingsManager phoneState;
    /**
     * Answers allowsManager for a manager name; a false answer keeps that feature disabled even
     * when the server enables it.
     */
    public final ProviderFilter featureToggles;
    /**
     * May be null when no server configuration is available; every reader checks for null before
     * calling getConfiguration.
     */
    public final ServerConfiguration serverConfiguration;
    /**
     * The merger fields are built once in the constructor from the unfiltered server
     * configuration, but buildManagerMap passes them the license-gated configuration on each call.
     */
    public final ServerConfigMerger collectorMerger;
    public final ChainedScenarioMerger dataConnectionMerger;
    public final ScenarioConfigMerger comlinkMerger;
    public final TbmConfigMerger tbmConfigMerger;
    /**
     * Only SafeModeState.DISABLED lets server-driven features through; any other state makes the
     * builders return their inactive defaults.
     */
    public final SafeModeState safeModeState;

    /**
     * serverConfiguration is the only argument annotated nullable; the others are dereferenced
     * without checks.
     */
    public FullConfigBuilder(EqualoneConfig customerConfig,@Nullable ServerConfiguration serverConfiguration,
                             PrivacySettingsManager phoneState, ProviderFilter featureToggles, License urlProvider, SafeModeState safeModeState)
    {
        this.customerConfig = customerConfig;
        this.serverConfiguration = serverConfiguration;
        this.phoneState = phoneState;
        this.featureToggles = featureToggles;
        this.urlProvider = urlProvider;

        // The four mergers get the same server configuration and phone state as this builder, so
        // they see the same inputs when buildManagerMap calls them.
        collectorMerger = new ServerConfigMerger(serverConfiguration, phoneState);
        dataConnectionMerger = new ChainedScenarioMerger(customerConfig, serverConfiguration, phoneState, featureToggles);
        comlinkMerger = new ScenarioConfigMerger(serverConfiguration, phoneState);
        tbmConfigMerger = new TbmConfigMerger(serverConfiguration, phoneState);
        this.safeModeState = safeModeState;
    }

    private boolean isLicenseActive()
    {
        // False when no server configuration exists, which also makes the licensedConfig gate in
        // buildManagerMap depend only on the customer idle persistence switch.
        return serverConfiguration != null && serverConfiguration.getConfiguration().getLicense().isLicenseActive();
    }

    private boolean isIdleDataCollect()
    {
        return serverConfiguration != null && serverConfiguration.getConfiguration().isIdleDataCollect();
    }

    private @Nullable URL getPortalUrl()
    {
        if (serverConfiguration == null)
        {
            return null;
        }
        return serverConfiguration.getConfiguration().getPortalurl();
    }

    /**
     * Picks the update interval in three steps: the server value when a server configuration
     * exists, otherwise 3600 when reporting is enabled but update_configuration_manager is not
     * allowed, otherwise -1. For example, with no server configuration, reporting on and the
     * filter refusing the manager, the result is 3600; with reporting off it is -1.
     */
    public int getInterval(@Nullable ServerConfiguration serverConfig, @NonNull PrivacySettingsManager phoneState, @NonNull ProviderFilter featureToggles)
    {
        if (serverConfig != null)
        {
            return serverConfig.getConfiguration().getInterval();
        }
        if (phoneState.isReportDataEnabled() && !featureToggles.allowsManager("update_configuration_manager"))
        {
            return 3600;
        }
        return -1;
    }

    /**
     * -1 signals that no server configuration has been loaded; getCampaignId uses the same
     * convention.
     */
    private long getVersion()
    {
        if (serverConfiguration == null)
        {
            return -1L;
        }
        return serverConfiguration.getConfiguration().getVersion();
    }

    private int getCampaignId()
    {
        if (serverConfiguration == null)
        {
            return -1;
        }
        return serverConfiguration.getConfiguration().getCampaignid();
    }

    /**
     * Unlike getVersion and getCampaignId, the fallback here is 0, and it is public because the
     * spooler builder also calls it.
     */
    public int getGroupId()
    {
        if (serverConfiguration == null)
        {
            return 0;
        }
        return serverConfiguration.getConfiguration().getGroupId();
    }

    /**
     * Without a server configuration the device is reported as MASTER.
     */
    private @NonNull ClusterStatus getClusterStatus()
    {
        if (serverConfiguration != null)
        {
            return serverConfiguration.getConfiguration().getClusterStatus();
        }
        return ClusterStatus.MASTER;
    }

    /**
     * Chooses the base URL in priority order: the server portal URL, then the license server URL,
     * then the customer base URL. The log URL comes only from the server configuration and is null
     * without one.
     */
    private ServerUrls buildUrlConfig()
    {
        URL logUrl = serverConfiguration == null ? null : serverConfiguration.getConfiguration().getLogurl();

        if (serverConfiguration != null && serverConfiguration.getConfiguration().getPortalurl() != null)
        {
            return new ServerUrls(serverConfiguration.getConfiguration().getPortalurl(), logUrl);
        }
        else if (urlProvider.getServerUrl() != null)
        {
            return new ServerUrls(urlProvider.getServerUrl(), logUrl);
        }

        return new ServerUrls(customerConfig.getBaseUrl(), logUrl);
    }

    /**
     * Produces one of three status codes. With no server configuration or safe mode active it
     * returns status 2 with -1 search time, accuracy, mode and location type. Otherwise, a server
     * config with GPS disabled gives 2, GPS enabled but phone location off gives 3, and both on
     * gives 1.
     */
    private GpsConfig buildGpsConfig()
    {
        if (serverConfiguration == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new GpsConfig(2, -1L, -1, -1, -1, false);
        }
        Gps config = serverConfiguration.getConfiguration().getGps();
        // 1: enabled, 2: disabled by the server, 3: disabled on the phone
        int status = 1;
        // The server check comes first, so when the server disables GPS the status is 2 even if
        // phone location is also off.
        if (!config.isEnable())
        {
            status = 2;
        } else if (!phoneState.isLocationEnabled())
        {
            status = 3;
        }
        return new GpsConfig(
                status,
                config.getSearchtime(),
                config.getAccuracy(),
                config.getMode(),
                config.getLocationtype(),
                config.getLocationActivityType() == null ? false :
                        config.getLocationActivityType().isEnable());
    }

    /**
     * Reads the SMS enrichment block from the server configuration; that block is dereferenced
     * without a null check, so the server model must supply it.
     */
    private ProbeResult buildSmsEnrichmentConfig()
    {
        if (serverConfiguration == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new ProbeResult();
        }
        return new ProbeResult(
                serverConfiguration.getConfiguration().getSmsEnrichment().isEnable(),
                serverConfiguration.getConfiguration().getSmsEnrichment().getGateway());
    }

    /**
     * Builds the update configuration that buildManagerMap shares between
     * update_configuration_manager and transition_detection_service. The enabled flag depends only
     * on phone reporting, not on license or safe mode.
     */
    private @NonNull ClusterSettings buildUpdateConfig(
            @NonNull EqualoneConfig customerConfig,
            @NonNull PrivacySettingsManager phoneState,
            @Nullable ServerConfiguration serverConfig)
    {
        boolean isEnabled = phoneState.isReportDataEnabled();
        if (serverConfig == null)
        {
            // Defaults without a server configuration: 3600 interval, the license server URL or
            // else the customer base URL, no transitions, version and campaign -1, log level 5,
            // license inactive, MASTER status, roaming OFF and group 0.
            return new ClusterSettings(isEnabled, 3600,
                    customerConfig.getFolder(),
                    urlProvider.getServerUrl() != null ? urlProvider.getServerUrl() : customerConfig.getBaseUrl(),
                    new ArrayList<>(),
                    -1L,
                    -1,
                    5,
                    false, false,
                    phoneState.isWiFiModeEnabled(),
                    ClusterStatus.MASTER,
                    RoamingMode.OFF, 0, customerConfig.getConfigurationVersion());
        }
        // A server-supplied DQA type overrides the customer folder, and a server portal URL
        // overrides the customer base URL; unlike buildUrlConfig, the license server URL is not
        // consulted on this path.
        String dqaType = serverConfig.getConfiguration().getDqatype() == null ? customerConfig.getFolder() : serverConfig.getConfiguration().getDqatype();
        URL portalUrl = serverConfig.getConfiguration().getPortalurl() == null ? customerConfig.getBaseUrl() : serverConfig.getConfiguration().getPortalurl();
        return new ClusterSettings(
                isEnabled,
                serverConfig.getConfiguration().getInterval(),
                dqaType,
                portalUrl,
                toTransitionConfigs(serverConfig.getConfiguration().getTransitions()),
                serverConfig.getConfiguration().getVersion(),
                serverConfig.getConfiguration().getCampaignid(),
                serverConfig.getConfiguration().getLoglevel(),
                serverConfig.getConfiguration().getLicense().isLicenseActive(),
                serverConfig.getConfiguration().isConfurlforcehttp(),
                phoneState.isWiFiModeEnabled(),
                getClusterStatus(),
                phoneState.isReportDataEnabledInRoaming() ? ConfigUtils.getRoamingMode(serverConfig) : RoamingMode.OFF,
                serverConfig.getConfiguration().getGroupId(), customerConfig.getConfigurationVersion());
    }

    /**
     * Sorts the server's own transition list in place by Transition's natural order, so the
     * returned batches follow that order and the server model stays reordered afterwards.
     */
    public static List<ReportBatch> toTransitionConfigs(Transitions serverConfig)
    {
        Collections.sort(serverConfig.getTransitionsList());
        List<ReportBatch> transitionConfigs = new ArrayList<>(serverConfig.getTransitionsList().size());
        for (Transition t : serverConfig.getTransitionsList())
        {
            transitionConfigs.add(toTransitionConfig(t));
        }
        return transitionConfigs;
    }

    /**
     * Carries the transition id over and converts its filters into report entries.
     */
    public static ReportBatch toTransitionConfig(Transition t)
    {
        return new ReportBatch(t.getId(), toTransitionFilterConfigs(t.getTransitionFilters()));
    }

    /**
     * Null filters are skipped, so the result can be shorter than the input; an empty input yields
     * an empty list.
     */
    public static List<ReportEntry> toTransitionFilterConfigs(List<TransitionFilter> transitionFilters)
    {
        List<ReportEntry> transitionFilterConfigs = new ArrayList<>(transitionFilters.size());
        for (TransitionFilter t : transitionFilters)
        {
            if (t != null)
            {
                transitionFilterConfigs.add(new ReportEntry(
                        t.getType(), t.getValues(), t.getOperator(), t.isReverseFilter()));
            }
        }
        return transitionFilterConfigs;
    }

    /**
     * Requires a server PDP block and inactive safe mode; otherwise the GpsRule default is used.
     * When built, enabling also needs phone reporting, the server SLM switch and the
     * data_connection filter entry.
     */
    private GpsRule buildDataConnectionConfig(@Nullable ServerConfiguration serverConfig)
    {
        if (serverConfig != null && serverConfig.getConfiguration().getPdp() != null && safeModeState.equals(SafeModeState.DISABLED))
        {
            boolean isEnabledFinal = phoneState.isReportDataEnabled()
                    && serverConfig.getConfiguration().getPdp().getSlm().isEnable()
                    && featureToggles.allowsManager("data_connection");
            return new GpsRule(isEnabledFinal,
                    GpsConfigFactory.createGpsConfig(phoneState, serverConfig, serverConfig.getConfiguration().getPdp().getSlm().getGps()));
        }
        return new GpsRule();
    }

    /**
     * Same gating as the data connection rule, but on the netstat block and the
     * network_connectivity_manager filter entry; the server campaign id is carried along, and the
     * default uses campaign -1.
     */
    private GpsSettings buildNetstatConfig(@Nullable ServerConfiguration serverConfig)
    {
        if (serverConfig != null && serverConfig.getConfiguration().getNetstat() != null && safeModeState.equals(SafeModeState.DISABLED))
        {
            boolean isEnabledFinal = phoneState.isReportDataEnabled()
                    && serverConfig.getConfiguration().getNetstat().getSlm().isEnable()
                    && featureToggles.allowsManager("network_connectivity_manager");
            return new GpsSettings(isEnabledFinal, serverConfig.getConfiguration().getCampaignid(),
                    GpsConfigFactory.createGpsConfig(phoneState, serverConfig, serverConfig.getConfiguration().getNetstat().getSlm().getGps()));
        }
        return new GpsSettings(false, -1, new GpsConfig());
    }

    /**
     * The default still passes the filter's battery protection flag, so that flag reaches the boot
     * manager even when boot reporting is off.
     */
    private GpsScanRule buildBootConfig(@Nullable ServerConfiguration serverConfig, @NonNull PrivacySettingsManager phoneState, @NonNull ProviderFilter customerFilter)
    {
        if (serverConfig == null || serverConfig.getConfiguration().getBoot() == null
                || serverConfig.getConfiguration().getBoot().getLocation() == null
                || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new GpsScanRule(false, -1, customerFilter.isBatteryProtection(), new GpsConfig());
        }
        boolean isEnabledByServer = serverConfig.getConfiguration().getBoot() != null;
        // Boot reporting needs phone location enabled, because the boot rule carries a location
        // interval and GPS settings.
        boolean isEnabledByPhone = phoneState.isLocationEnabled();
        boolean isEnabledByFilter = phoneState.isReportDataEnabled() && customerFilter.allowsManager("boot_manager");
        return new GpsScanRule(
                isEnabledByServer && isEnabledByPhone && isEnabledByFilter,
                serverConfig.getConfiguration().getBoot().getLocation().getInterval(),
                customerFilter.isBatteryProtection(),
                GpsConfigFactory.createGpsConfig(phoneState, serverConfig, serverConfig.getConfiguration().getBoot().getLocation().getGps()));
    }



    /**
     * Without a server configuration or with safe mode active, the spooler is off with a 900
     * interval and a KPI notification config built from phone defaults.
     */
    private @NonNull ProbeConfig buildSpoolerConfig(@Nullable ServerConfiguration serverConfig, @NonNull PrivacySettingsManager phoneState, @NonNull ProviderFilter featureToggles)
    {
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new ProbeConfig(false,
                    900,
                    -1, -1, -1,
                    buildKpiNotificationConfig(null, phoneState),
                    new RoamingSettings(),
                    RoamingMode.OFF, getGroupId());
        }
        // The spooler is disabled when we are not authorized to report data
        // or when the debug_manager is not allowed
        boolean shouldEnable = phoneState.isReportDataEnabled() && featureToggles.allowsManager("debug_manager");

        // When the spooler is disabled by the phone or filter, every interval and limit is -1
        // instead of 900, but KPI notification defaults and the group id are still filled in.
        if (shouldEnable)
        {
            // Interval comes from the spooler block and expiration and size limits from the
            // spooler-limit block; both are dereferenced without null checks, so the server model
            // must supply them.
            return new ProbeConfig(shouldEnable,
                    serverConfig.getConfiguration().getSpooler().getInterval(),
                    serverConfig.getConfiguration().getSpoolerLimit().getExpirationtime(),
                    serverConfig.getConfiguration().getSpoolerLimit().getMaxsizeabsolute(),
                    serverConfig.getConfiguration().getSpoolerLimit().getMaxsizerelative(),
                    buildKpiNotificationConfig(serverConfig, phoneState),
                    buildGeocodingConfig(serverConfig, phoneState),
                    phoneState.isReportDataEnabledInRoaming() ? ConfigUtils.getRoamingMode(serverConfig) : RoamingMode.OFF, getGroupId());
        }

        return new ProbeConfig(false,
                -1,
                -1, -1, -1,
                buildKpiNotificationConfig(null, phoneState),
                new RoamingSettings(),
                RoamingMode.OFF, getGroupId());
    }

    /**
     * The debug rule uses a fixed 14400 interval; only the log level and log URL come from the
     * server.
     */
    private @NonNull EndpointRule buildDebugConfig(@Nullable ServerConfiguration serverConfig, @NonNull PrivacySettingsManager phoneState, @NonNull ProviderFilter featureToggles)
    {
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new EndpointRule();
        }

        boolean isEnabledByPhone = phoneState.isReportDataEnabled();
        boolean isEnabledByFilter = featureToggles.allowsManager("debug_manager");

        return new EndpointRule(
                isEnabledByPhone && isEnabledByFilter,
                14400,
                serverConfig.getConfiguration().getLoglevel(),
                serverConfig.getConfiguration().getLogurl());
    }

    /**
     * The create methods below build fixed defaults that do not depend on server, phone or safe
     * mode state.
     */
    private ActiveOnlyRule createDefaultCollectConfig()
    {
        return new ActiveOnlyRule();
    }

    private ActiveRejectRule createDeviceInformationConfig()
    {
        return new ActiveRejectRule();
    }

    private BooleanSetting createResultsConfig()
    {
        return new BooleanSetting(true);
    }

    private FlagRule createUserInterfaceConfig()
    {
        return new FlagRule(true);
    }

    /**
     * Encryption is read from the argument and compression from the field; buildManagerMap passes
     * the field, so both come from the same customer configuration.
     */
    private @NonNull FlagPairRule buildDqaConfig(@NonNull EqualoneConfig customerConfig)
    {
        return new FlagPairRule(customerConfig.isHttpEncryption(), this.customerConfig.isKpiCompression());
    }

    /**
     * Stored under agent_info_manager; it bundles battery protection with the server's version,
     * campaign, license, idle collection, DQA and GPS settings and wraps the raw server
     * configuration in a ConfigurationHolder.
     */
    private @NonNull ScanConfig buildBatteryProtectionConfig(@Nullable ServerConfiguration serverConfig)
    {
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            // Defaults keep the customer folder and cluster id provider so the agent info manager
            // still has them without a server configuration; every numeric value is -1.
            return new ScanConfig(
                    false, -1,
                    -1L, -1, false, false,
                    customerConfig.getFolder(), -1,
                    null, false,
                    RoamingMode.OFF, customerConfig.getClusterIdProvider(),
                    new ConfigurationHolder()
            );
        }
        // build config
        com.v3d.equalcore.internal.configuration.server.model.Configuration conf = serverConfig.getConfiguration();
        return new ScanConfig(
                conf.getBatteryProtection().isEnable(),
                conf.getBatteryProtection().getThreshold(),
                conf.getVersion(),
                conf.getCampaignid(),
                conf.getLicense().isLicenseActive(),
                conf.isIdleDataCollect(),
                conf.getDqatype() != null ? conf.getDqatype() : customerConfig.getFolder(),
                conf.getDqalastversion(),
                conf.getDqaurl(),
                conf.getGps().isEnable(),
                conf.getDataCollect().getRoamingMode(),
                customerConfig.getClusterIdProvider(),
                new ConfigurationHolder(serverConfig.getConfiguration())
        );

    }

    /**
     * Depends only on phone reporting, the customer best-techno switch and safe mode; the server
     * configuration plays no part.
     */
    private FlagMatchRule buildUserMetricsConfig(@NonNull EqualoneConfig customerConfig)
    {
        boolean isEnabled = phoneState.isReportDataEnabled()
                && customerConfig.isBestUserTechno()
                && safeModeState.equals(SafeModeState.DISABLED);
        return new FlagMatchRule(isEnabled);
    }

    private MeasureMapConfig buildSurveyConfig(@Nullable ServerConfiguration serverConfig)
    {
        // The fallback is an empty survey map, so the scenario and provider mergers that receive
        // measureMapConfig always get a non-null map.
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new MeasureMapConfig(new HashMap<Integer, CellProfile>(0));
        }
        return new MeasureMapConfig(
                buildSurveyMap(serverConfig.getConfiguration().getSurveys().getSurvey()));
    }

    /**
     * Keys surveys by id; when two surveys share an id the later one replaces the earlier.
     */
    private HashMap<Integer, CellProfile> buildSurveyMap(List<Survey> surveys)
    {
        HashMap<Integer, CellProfile> surveyMap = new HashMap<>(surveys.size());
        for (Survey s : surveys)
        {
            surveyMap.put(s.getId(), buildSurvey(s));
        }
        return surveyMap;
    }

    /**
     * Converts each question into a CellGroup keyed by question id, with its answers kept in
     * server order; duplicate question ids keep the last question. The -1 argument is a fixed
     * value, not read from the survey.
     */
    private CellProfile buildSurvey(Survey s)
    {
        HashMap<Integer, CellGroup> questionMap = new HashMap<>();
        for (Question q : s.getQuestion())
        {
            ArrayList<CellDescriptor> answers = new ArrayList<>();
            for (Answer a : q.getAnswer())
            {
                answers.add(new CellDescriptor(a.getId(), a.getLabel(),
                        a.isFreetext(), a.getNextquestionid(), a.getFreeSize(), a.getExitMessage()));
            }
            questionMap.put(q.getId(), new CellGroup(q.getId(), q.getLabel(), answers));
        }
        return new CellProfile(s.getId(), s.getLabel(), s.getDescription(), s.getFirstquestionid(), s.getTimeOut(),
                -1, questionMap);
    }

    /**
     * Comlink is enabled only when reporting and messages are allowed on the phone, the server
     * interval is positive and the filter allows comlink_manager. For example, an interval of 0
     * disables it even when everything else allows it.
     */
    private RoamingConfig buildComlinkConfig(
            @Nullable ServerConfiguration serverConfig,
            @NonNull PrivacySettingsManager phoneState,
            @NonNull ProviderFilter featureToggles)
    {
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new RoamingConfig(false, false, 0, false, RoamingMode.OFF);
        }

        boolean isEnabledByPhone = phoneState.isReportDataEnabled() && phoneState.isMessagesEnabled();
        boolean isEnabledByServer = serverConfig.getConfiguration().getComlink().getInterval() > 0;
        boolean isEnabledByFilter = featureToggles.allowsManager("comlink_manager");
        boolean enabled = isEnabledByPhone && isEnabledByServer && isEnabledByFilter;

        boolean alwaysForegroundPolling = phoneState.isWiFiModeEnabled();
        RoamingMode roamingMode = !phoneState.isReportDataEnabledInRoaming() ? RoamingMode.OFF :
                ConfigUtils.getRoamingMode(serverConfig);

        // The messages flag is passed separately from enabled, so the manager can see that
        // messages are allowed even when comlink is off for another reason.
        return new RoamingConfig(enabled, phoneState.isMessagesEnabled(),
                serverConfig.getConfiguration().getComlink().getInterval(),
                alwaysForegroundPolling, roamingMode);
    }

    /**
     * The ticket block is read without a null check, but a missing survey test returns the
     * inactive default before any of its fields are used.
     */
    private ScanProfile buildTicketConfig(
            @Nullable ServerConfiguration serverConfig,
            @NonNull PrivacySettingsManager phoneState,
            @NonNull ProviderFilter featureToggles)
    {
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new ScanProfile();
        }
        Ticket ticketConfig = serverConfig.getConfiguration().getTicket();
        // Without a survey test the ticket feature cannot be enabled, so we return the default (inactive) config
        if (ticketConfig.getSurveyTest() == null)
        {
            return new ScanProfile();
        }

        boolean enable = ticketConfig.isEnable() && phoneState.isReportDataEnabled() && featureToggles.allowsManager("ticket_manager");
        // The interval is the global configuration interval, not a ticket-specific one, and the
        // ticket params block is dereferenced without a null check.
        return new ScanProfile(enable,
                serverConfig.getConfiguration().getInterval(),
                ticketConfig.getSurveyTest().getId(),
                ticketConfig.getSurveyTest().getStatus(),
                ticketConfig.getTicketParams().isShowstatus(),
                ticketConfig.getTicketParams().isTwoways(),
                ticketConfig.getOperatorname(),
                GpsConfigFactory.createGpsConfig(phoneState, serverConfig, ticketConfig.getGps()),
                phoneState.isWiFiModeEnabled(),
                ConfigUtils.getRoamingMode(serverConfig));
    }

    /**
     * Public, unlike most builders. Phone reporting is checked first, so with reporting off no
     * server field is read at all.
     */
    public @NonNull CubeConfiguration buildHandsFreeConfig(@Nullable ServerConfiguration serverConfig)
    {
        if (!phoneState.isReportDataEnabled() || serverConfig == null || serverConfig.getConfiguration().getHandsfree() == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new CubeConfiguration();
        }
        HandsFreeParams params = serverConfig.getConfiguration().getHandsfree().getSlm().getHandsFreeParams();
        // When built, the first flag is always true and the second always false; only interval,
        // techno detail and usage duration come from the server.
        return new CubeConfiguration(true, false, params.getInterval(),
                params.getTechnodetail(), params.getUsageDuration());
    }

    /**
     * The roaming mode is computed before the mscore check, so even the disabled result for a
     * missing mscore block carries the server roaming setting.
     */
    private TrackingConfig buildAniteClientConfig(@Nullable ServerConfiguration serverConfig,
                                                  @NonNull PrivacySettingsManager phoneState,
                                                  @NonNull ProviderFilter filter)
    {
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new TrackingConfig(false, -1, -1,
                    new GpsConfig(), null, RoamingMode.OFF, -1);
        }
        com.v3d.equalcore.internal.configuration.server.model.Configuration config = serverConfig.getConfiguration();
        Mscore mscore = config.getMscore();
        RoamingMode roamingMode = !phoneState.isReportDataEnabledInRoaming() ? RoamingMode.OFF :
                config.getDataCollect().getRoamingMode();

        if (mscore == null)
        {
            return new TrackingConfig(false, -1,
                    -1, new GpsConfig(), null, roamingMode, -1);
        }

        // Enabling needs the server launcher switch, phone reporting and the anite_client_manager
        // filter entry.
        boolean isEnabled = mscore.isLauncher() && phoneState.isReportDataEnabled() && filter.allowsManager("anite_client_manager");

        return new TrackingConfig(isEnabled, mscore.getLaunchport(),
                mscore.getPosttimeout(),
                buildGpsConfig(), config.getPortalurl(), roamingMode, config.getCampaignid());
    }

    /**
     * Enabled only with phone reporting, the event_questionnaire_manager filter entry and at least
     * one questionnaire; the items are still built when the filter or the empty list disables the
     * feature.
     */
    private ScenarioListConfig buildEventQuestionnaireConfig(
            @Nullable ServerConfiguration serverConfig,
            @NonNull PrivacySettingsManager phoneState,
            @NonNull ProviderFilter featureToggles)
    {
        if (serverConfig == null || serverConfig.getConfiguration().getEventQuestionnaires() == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new ScenarioListConfig(false, 0, null);
        }

        boolean enabled = phoneState.isReportDataEnabled()
                && featureToggles.allowsManager("event_questionnaire_manager")
                && serverConfig.getConfiguration().getEventQuestionnaires().getEventQuestionnaires().size() > 0;
        int maximumSurvey = serverConfig.getConfiguration().getEventQuestionnaires().getMaximumSurvey();

        ArrayList<CellSet> eventQuestionnaireItems = buildEventQuestionnaireItems(
                serverConfig.getConfiguration().getEventQuestionnaires().getEventQuestionnaires(), maximumSurvey);

        return new ScenarioListConfig(enabled, maximumSurvey, eventQuestionnaireItems);
    }

    /**
     * Public. Returns an empty list when phone reporting is off, even when questionnaires exist;
     * each item receives the same maximumSurvey value as the surrounding configuration.
     */
    public ArrayList<CellSet> buildEventQuestionnaireItems(
            ArrayList<EventQuestionnaire> eventQuestionnaires,
            int maximumSurvey)
    {
        ArrayList<CellSet> eventQuestionnaireItems = new ArrayList<>(eventQuestionnaires.size());
        if (!phoneState.isReportDataEnabled())
        {
            return eventQuestionnaireItems;
        }
        for (EventQuestionnaire item : eventQuestionnaires)
        {
            eventQuestionnaireItems.add(new CellSet(
                    item.getIdentifier(),
                    item.getSurveyId(),
                    item.getRedisplayDelay(),
                    item.getValidityDuration(),
                    maximumSurvey,
                    buildTriggerConfigs(item.getEventQuestionnaireTriggers())));
        }
        return eventQuestionnaireItems;
    }

    /**
     * Keeps trigger order, skips triggers without a type and silently drops unknown types, so the
     * result may be shorter than the input or empty.
     */
    private ArrayList<CellMatch> buildTriggerConfigs(ArrayList<EventQuestionnaireTrigger> triggers)
    {
        ArrayList<CellMatch> triggerConfigs = new ArrayList<>(triggers.size());
        for (EventQuestionnaireTrigger trigger : triggers)
        {
            if (trigger.getType() == null) continue;

            Map<String, CellLabel> parameterMap = buildTriggerParameterMap(
                    trigger.getEventQuestionnaireTriggerParameters());

            switch (trigger.getType())
            {
                // A date_time trigger with a missing or unparseable date still produces a
                // DatedCell, holding null.
                case "date_time":
                    Date date = null;
                    if (parameterMap.containsKey("date_time"))
                    {
                        String dateString = parameterMap.get("date_time").getText();
                        // The pattern has no zone, so the text is read in the device's default
                        // time zone; for example "2020-01-31T08:15" means 08:15 local time.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                        try
                        {
                            date = formatter.parse(dateString);
                        }
                        catch (ParseException e)
                        {
                            // This is OK date will be null
                        }
                    }
                    triggerConfigs.add(new DatedCell(date));
                    break;
                // Missing parameters fall back to an empty application name, no history data and a
                // zero minimum. A non-numeric use_history_data or duration value makes
                // Integer.parseInt throw NumberFormatException, which is not caught here.
                case "application_usage_duration":
                    String applicationName = "";
                    if (parameterMap.containsKey("application_name"))
                    {
                        applicationName = parameterMap.get("application_name").getText();
                    }
                    boolean useHistoryData = false;
                    if (parameterMap.containsKey("use_history_data"))
                    {
                        // Only the exact value 1 turns history data on; 0, 2 or any other number
                        // leaves it off.
                        useHistoryData = Integer.parseInt(parameterMap.get("use_history_data").getText()) == 1;
                    }
                    int minimumApplicationUsageTime = 0;
                    if (parameterMap.containsKey("minimum_application_usage_time"))
                    {
                        minimumApplicationUsageTime = Integer.parseInt(parameterMap.get("minimum_application_usage_time").getText());
                    }
                    triggerConfigs.add(new NamedCell(applicationName, useHistoryData, minimumApplicationUsageTime));
                    break;
                // Parses like application_usage_duration but reads
                // minimum_application_usage_launches and produces a TaggedCell instead of a
                // NamedCell.
                case "application_usage_launches":
                    String launchesApplicationName = "";
                    if (parameterMap.containsKey("application_name"))
                    {
                        launchesApplicationName = parameterMap.get("application_name").getText();
                    }
                    boolean useHistoryDataLaunches = false;
                    if (parameterMap.containsKey("use_history_data"))
                    {
                        useHistoryDataLaunches = Integer.parseInt(parameterMap.get("use_history_data").getText()) == 1;
                    }
                    int minimumApplicationUsageLaunches = 0;
                    if (parameterMap.containsKey("minimum_application_usage_launches"))
                    {
                        minimumApplicationUsageLaunches = Integer.parseInt(parameterMap.get("minimum_application_usage_launches").getText());
                    }
                    triggerConfigs.add(new TaggedCell(launchesApplicationName, useHistoryDataLaunches, minimumApplicationUsageLaunches));
                    break;
                default:
                    // We ignore this event since not a correct event
                    break;
            }
        }
        return triggerConfigs;

    }

    /**
     * Parameters without a type are skipped; when two parameters share a type the later value
     * replaces the earlier one.
     */
    private Map<String, CellLabel> buildTriggerParameterMap(ArrayList<EventQuestionnaireTriggerParameter> triggerParameters)
    {
        HashMap<String, CellLabel> parameterMap = new HashMap<>(triggerParameters.size());
        for (EventQuestionnaireTriggerParameter parameter : triggerParameters)
        {
            if (parameter.getType() == null) continue;
            parameterMap.put(parameter.getType(), new CellLabel(parameter.getValue()));
        }
        return parameterMap;
    }

    /**
     * Enabling needs phone reporting and the applications_statistics_manager filter entry; the
     * server block's own presence only decides between the default and a built config.
     */
    private PollingConfig buildApplicationStatsConfig(@Nullable ServerConfiguration serverConfig)
    {
        if (serverConfig == null || serverConfig.getConfiguration().getApplicationStatistics() == null || !safeModeState.equals(SafeModeState.DISABLED))
        {
            return new PollingConfig();
        }
        boolean isEnabledByPhone = phoneState.isReportDataEnabled();
        boolean isEnabledByFilter = featureToggles.allowsManager("applications_statistics_manager");
        boolean isEnabledGlobal = isEnabledByPhone && isEnabledByFilter;

        // Without a parameters block the interval stays 3600, conditions 0 and the regex list
        // empty.
        int interval = 3600, conditions = 0;
        ArrayList<String> regexList = new ArrayList<>();
        ApplicationStatistics config = serverConfig.getConfiguration().getApplicationStatistics();
        if (config.getSlm().getApplicationStatisticsParameters() != null)
        {
            interval = config.getSlm().getApplicationStatisticsParameters().getInterval();
            conditions = config.getSlm().getApplicationStatisticsParameters().getMonitoringConditions();
            for (ApplicationStatisticsRegex reg : config.getSlm().getApplicationStatisticsParameters().getApplicationStatisticsRegex())
            {
                regexList.add(reg.getRegex());
            }
        }

        // Each of volume, usage and throughput is used only when its block exists; its threshold
        // is that block's others value, otherwise 0. For example, a services block with only a
        // volume entry of 500 gives useVolume true, volume threshold 500, and the other two off
        // with 0.
        int volumeThreshold = 0, usageThreshold = 0, throughputThreshold = 0;
        boolean useVolume = false, useUsage = false, useThroughput = false;

        if (config.getSlm().getApplicationStatisticsServices() != null)
        {
            useVolume = config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsVolume() != null;
            volumeThreshold = config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsVolume() != null ?
                    config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsVolume().getOthers() : 0;

            useUsage = config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsUsage() != null;
            usageThreshold = config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsUsage() != null ?
                    config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsUsage().getOthers() : 0;

            useThroughput = config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsThroughput() != null;
            throughputThreshold = config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsThroughput() != null ?
                    config.getSlm().getApplicationStatisticsServices().getApplicationStatisticsThroughput().getOthers() : 0;
        }

        // The conditions value is converted by PollingConfig.toModeType. The campaign id
        // comes from the configuration passed in, so it is the license-gated one.
        return new PollingConfig(isEnabledGlobal, interval, PollingConfig.toModeType(conditions),
                volumeThreshold, usageThreshold, throughputThreshold, useVolume, useUsage, useThroughput, regexList, serverConfig.getConfiguration().getCampaignid());
    }

    /**
     * Each call builds a fresh snapshot and manager map from the current field values; nothing is
     * cached between calls.
     */
    public EngineSnapshot buildConfiguration()
    {
        return new EngineSnapshot(
                isLicenseActive(),
                isIdleDataCollect(),
                getVersion(),
                getCampaignId(),
                getInterval(serverConfiguration, phoneState, featureToggles),
                buildUrlConfig(),
                buildGpsConfig(),
                buildSmsEnrichmentConfig(),
                buildManagerMap(),
                getPortalUrl(),
                getClusterStatus(),
                getGroupId());
    }

    /**
     * Fills one entry per manager key. The entries before the license gate use the unfiltered
     * server configuration; those after it use licensedConfig.
     */
    private HashMap<String, Configuration> buildManagerMap()
    {
        HashMap<String, Configuration> map = new HashMap<>();
        map.put("debug_manager", buildDebugConfig(serverConfiguration, phoneState, featureToggles));
        map.put("boot_manager", buildBootConfig(serverConfiguration, phoneState, featureToggles));
        map.put("spooler_manager", buildSpoolerConfig(serverConfiguration, phoneState, featureToggles));
        map.put("agent_info_manager", buildBatteryProtectionConfig(serverConfiguration));
        map.put("device_information_manager", createDeviceInformationConfig());
        map.put("dao_manager", new DefaultRule());
        map.put("coupon_manager", new InactiveRule());
        map.put("results_manager", createResultsConfig());
        map.put("alerting_manager", createDefaultCollectConfig());
        map.put("user_interface_data_manager", createUserInterfaceConfig());
        map.put("agent_settings_manager", buildDqaConfig(customerConfig));
        map.put("counter_manager", new PassiveRule());
        map.put("permission_manager", new FlagSetting(phoneState.isReportDataEnabled()));

        // The same ClusterSettings instance is stored under update_configuration_manager and
        // transition_detection_service.
        ClusterSettings updateConfig = buildUpdateConfig(customerConfig, phoneState, serverConfiguration);
        map.put("update_configuration_manager", updateConfig);

        // The remaining managers only get the server configuration when the license is active
        // or when data is persisted in idle mode
        ServerConfiguration licensedConfig = (isLicenseActive() || customerConfig.isPersistDataInIdleMode()) ? serverConfiguration : null;
        // Built before the scenario and provider entries because both mergers receive the survey
        // map.
        MeasureMapConfig measureMapConfig = buildSurveyConfig(licensedConfig);
        map.put("survey_manager", measureMapConfig);

        map.put("data_connectivity_manager", new ToggleRule());
        // With roaming reporting allowed but no server configuration, scenarios default to
        // WIFI_ONLY rather than OFF.
        RoamingMode roamingMode = !phoneState.isReportDataEnabledInRoaming() ? RoamingMode.OFF :
                (serverConfiguration != null ? ConfigUtils.getRoamingMode(serverConfiguration) : RoamingMode.WIFI_ONLY);
        ScenarioConfig mobileScenarioConfig = new ScenarioConfig(
                phoneState.isReportDataEnabled() && safeModeState.equals(SafeModeState.DISABLED),
                phoneState.isWiFiModeEnabled(),
                roamingMode,
                dataConnectionMerger.buildChainedScenarios(licensedConfig, phoneState, featureToggles),
                comlinkMerger.buildScenarios(licensedConfig, phoneState, featureToggles, measureMapConfig));
        map.put("scenario_manager", mobileScenarioConfig);

        map.put("event_questionnaire_manager", buildEventQuestionnaireConfig(licensedConfig, phoneState, featureToggles));
        map.put("comlink_manager", buildComlinkConfig(licensedConfig, phoneState, featureToggles));
        map.put("ticket_manager", buildTicketConfig(licensedConfig, phoneState, featureToggles));
        map.put("anite_client_manager", buildAniteClientConfig(licensedConfig, phoneState, featureToggles));
        // The TBM mergers get the safe-mode state and the filter on each call, and read the server
        // configuration given to them at construction, not licensedConfig.
        map.put("tbm_manager_rat", tbmConfigMerger.getBearerConfig(featureToggles, safeModeState));
        map.put("tbm_manager_dat", tbmConfigMerger.getBearerAggConfig(featureToggles, safeModeState));
        map.put("tbm_manager_battery", tbmConfigMerger.getBatteryConfig(featureToggles, safeModeState));

        // The provider merger receives the survey map built above, so provider configuration and
        // survey manager see the same surveys.
        map.put("provider_manager", collectorMerger.buildMergedConfig(customerConfig, licensedConfig,
                phoneState, featureToggles, measureMapConfig, safeModeState));

        map.put("applications_statistics_manager", buildApplicationStatsConfig(licensedConfig));
        map.put("hands_free_detection_service", buildHandsFreeConfig(licensedConfig));

        map.put("network_connectivity_manager", buildNetstatConfig(licensedConfig));
        map.put("data_connection", buildDataConnectionConfig(licensedConfig));
        map.put("transition_detection_service", updateConfig);
        map.put("user_metrics_manager", buildUserMetricsConfig(customerConfig));
        return map;
    }

    /**
     * A missing geocoding block gives the default settings. When present, geocoding needs both the
     * server switch and phone location, and reuses the spooler interval.
     */
    private RoamingSettings buildGeocodingConfig(@Nullable ServerConfiguration serverConfig, @NonNull PrivacySettingsManager phoneState)
    {
        if (serverConfig == null || serverConfig.getConfiguration().getGps().getGeocoding() == null)
        {
            return new RoamingSettings();
        }

        return new RoamingSettings(
                serverConfig.getConfiguration().getGps().getGeocoding().isEnable() && phoneState.isLocationEnabled(),
                serverConfig.getConfiguration().getGps().getGeocoding().getTimeout(),
                buildKpiNotificationConfig(serverConfig, phoneState).isWifiModeEnabled(),
                serverConfig.getConfiguration().getSpooler().getInterval(),
                phoneState.isReportDataEnabledInRoaming() ? ConfigUtils.getRoamingMode(serverConfig) : RoamingMode.OFF
        );
    }

    /**
     * Without a server configuration the size and time fall back to 100000 and 30; the Wi-Fi mode
     * flag always comes from the phone.
     */
    private RangeConfig buildKpiNotificationConfig(@Nullable ServerConfiguration serverConfig, @NonNull PrivacySettingsManager phoneState)
    {
        if (serverConfig == null)
        {
            return new RangeConfig(phoneState.isWiFiModeEnabled(), 100000, 30);
        }
        return new RangeConfig(
                phoneState.isWiFiModeEnabled(),
                serverConfig.getConfiguration().getKpinotificationsize(),
                serverConfig.getConfiguration().getKpinotificationtime());
    }
}
