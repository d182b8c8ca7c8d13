/*
 * Turns the customer configuration, the optional server configuration, the privacy flags, the
 * safe-mode state and the licence into one EngineSnapshot, which getCoreManager builds. That
 * method gathers top-level values such as licence state, version, campaign, sync interval, URLs,
 * GPS and SMS enrichment. It also gathers a map from manager names to per-manager configurations,
 * filled by buildManagerMap. Most private builders share one guard: when the server configuration
 * is null or safe mode is anything but DISABLED, they return a default or disabled object and do
 * not read the server model. The constructor creates the three helper builders once from the same
 * inputs.
 */
package com.v3d.equalcore.internal.agentconfig;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.ConfigurationHolder;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.RangeConfig;
import com.v3d.equalcore.internal.configuration.model.RoamingSettings;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveOnlyRule;
import com.v3d.equalcore.internal.configuration.model.rule.ScanConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.rule.FlagPairRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagMatchRule;
import com.v3d.equalcore.internal.configuration.model.rule.GpsScanRule;
import com.v3d.equalcore.internal.configuration.model.rule.InactiveRule;
import com.v3d.equalcore.internal.configuration.model.rule.DefaultRule;
import com.v3d.equalcore.internal.configuration.model.rule.ToggleRule;
import com.v3d.equalcore.internal.configuration.model.rule.EndpointRule;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveRejectRule;
import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.rule.FlagSetting;
import com.v3d.equalcore.internal.configuration.model.rule.BooleanSetting;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.server.model.Configuration;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.Ticket;
import com.v3d.equalcore.internal.license2.License;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.configuration.mapper.ConfigurationMapper;
import com.v3d.equalcore.internal.configuration.mapper.GpsConfigFactory;
import com.v3d.equalcore.internal.manager.factory.ChainedTestsConverter;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;
import common.base.config.utils.ConfigUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AgentConfigBuilder extends ConfigurationMapper {

    public final EqualoneConfig customerConfig;
    public final ServerConfiguration serverConfig;
    public final PrivacySettingsManager featureFlags;
    /**
     * Kept apart from featureFlags.isReportDataEnabled(): only the scenario conversion in
     * buildManagerMap and the application statistics list in buildFeatureList read this field,
     * while every other builder asks featureFlags.
     */
    public final boolean reportDataEnabled;
    public final SafeModeState safeModeState;
    public final License license;
    public final ChainedTestsConverter managerFactory;
    public final ScenarioConfigBuilder scenarioFactory;
    public final com.v3d.equalcore.internal.manager.factory.ApplicationStatisticsConfigFactory serviceBuilder;

    /**
     * serverConfig may be null, and every reader below checks for that. customerConfig,
     * featureFlags and safeModeState are dereferenced without checks, and license is read
     * unchecked in buildUpdateConfig when serverConfig is null.
     */
    public AgentConfigBuilder(EqualoneConfig customerConfig, ServerConfiguration serverConfig, PrivacySettingsManager featureFlags, boolean reportDataEnabled, SafeModeState safeModeState, License license) {
        this.customerConfig = customerConfig;
        this.serverConfig = serverConfig;
        this.featureFlags = featureFlags;
        this.reportDataEnabled = reportDataEnabled;
        this.safeModeState = safeModeState;
        this.license = license;
        this.managerFactory = new ChainedTestsConverter(serverConfig, featureFlags);
        this.scenarioFactory = new ScenarioConfigBuilder(serverConfig, featureFlags);
        this.serviceBuilder = new com.v3d.equalcore.internal.manager.factory.ApplicationStatisticsConfigFactory(customerConfig, serverConfig, featureFlags);
    }

    private ActiveOnlyRule buildAlertingConfig() {
        return new ActiveOnlyRule();
    }

    private ActiveRejectRule buildDeviceInfoConfig() {
        return new ActiveRejectRule();
    }

    private GpsConfig buildGpsConfig() {
        // With no server model, or with safe mode active, GPS gets status 2, the same status as a
        // server that disables GPS, with -1 placeholders and no activity-type tracking.
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED)) {
            return new GpsConfig(2, -1L, -1, -1, -1, false);
        }

        final Gps gps = serverConfig.getConfiguration().getGps();

        // Status is 2 when the server disables GPS, 3 when the server enables it but the location
        // flag is off, and 1 when both allow it.
        int status;
        if (!gps.isEnable()) {
            status = 2;
        } else {
            if (!featureFlags.isLocationEnabled()) {
                status = 3;
            } else {
                status = 1;
            }
        }

        // Activity-type tracking is true only when that sub-section exists and is enabled, so a
        // missing section counts as disabled.
        return new GpsConfig(status, gps.getSearchtime(), gps.getAccuracy(), gps.getMode(), gps.getLocationtype(),
                gps.getLocationActivityType() != null && gps.getLocationActivityType().isEnable());
    }

    private boolean isIdleDataCollectEnabled() {
        // Short-circuits on a null server configuration, so there is no idle collection without
        // one; hasActiveLicense below follows the same rule.
        return serverConfig != null && serverConfig.getConfiguration().isIdleDataCollect();
    }

    private boolean hasActiveLicense() {
        return serverConfig != null && serverConfig.getConfiguration().getLicense().isLicenseActive();
    }

    /**
     * Builds a fresh map on each call; one key is written for each manager, so a later put for the
     * same name would replace an earlier one.
     */
    private HashMap<String, com.v3d.equalcore.internal.configuration.model.rule.Configuration> buildManagerMap() {

        // populate manager list
        final HashMap<String, com.v3d.equalcore.internal.configuration.model.rule.Configuration> managerMap = new HashMap<>();

        managerMap.put("debug_manager", buildLogConfig(serverConfig, featureFlags));
        managerMap.put("boot_manager", buildLocationConfig(serverConfig, featureFlags));
        managerMap.put("spooler_manager", buildSpoolerConfig(serverConfig, featureFlags));
        managerMap.put("device_information_manager", buildDeviceInfoConfig());
        managerMap.put("dao_manager", new DefaultRule());
        managerMap.put("coupon_manager", new InactiveRule());
        managerMap.put("results_manager", buildResultsConfig());
        managerMap.put("alerting_manager", buildAlertingConfig());
        managerMap.put("user_interface_data_manager", buildUserInterfaceDataConfig());
        managerMap.put("data_connectivity_manager", new ToggleRule(false));
        managerMap.put("agent_info_manager", isAnyServiceEnabled(serverConfig));
        managerMap.put("agent_settings_manager", createIdentityFeature(customerConfig));
        managerMap.put("permission_manager", new FlagSetting(featureFlags.isReportDataEnabled()));
        // The same ClusterSettings instance is registered under both the update and the transition
        // keys, so both managers see identical values.
        ClusterSettings updateConf = buildUpdateConfig(customerConfig, featureFlags, serverConfig);
        managerMap.put("update_configuration_manager", updateConf);

        managerMap.put("user_metrics_manager", buildUserMetricsConfig(customerConfig));

        managerMap.put("transition_detection_service", updateConf);


        // Built once and handed to the provider manager, the survey manager and the scenario map
        // builder, so all three work from the same survey configuration.
        MeasureMapConfig surveyFillFeature = createSurveyConfig(serverConfig, safeModeState);

        managerMap.put("provider_manager", createSafeModeConfig(customerConfig, serverConfig, featureFlags, null, surveyFillFeature, safeModeState));

        managerMap.put("comlink_manager", buildComlinkConfig(serverConfig, featureFlags));
        managerMap.put("survey_manager", surveyFillFeature);

        // Roaming stays OFF unless the user allows reporting in roaming; then it comes from the
        // server, or falls back to WIFI_ONLY when there is no server configuration.
        RoamingMode roamingMode = RoamingMode.OFF;

        if (featureFlags.isReportDataEnabledInRoaming()) {
            roamingMode = serverConfig != null ? ConfigUtils.getRoamingMode(serverConfig) : RoamingMode.WIFI_ONLY;
        }

        // Scenarios run only when reporting is allowed and safe mode is DISABLED. The scenario
        // list uses the reportDataEnabled field, while the enabled flag uses the privacy setting.
        final ScenarioConfig scenarioConfig = new ScenarioConfig(
                featureFlags.isReportDataEnabled() && safeModeState.equals(SafeModeState.DISABLED), featureFlags.isWiFiModeEnabled(),
                roamingMode,
                managerFactory.convertScenarios(serverConfig, featureFlags, null, reportDataEnabled),
                scenarioFactory.buildScenarioMap(serverConfig, featureFlags, surveyFillFeature));

        managerMap.put("scenario_manager", scenarioConfig);
        managerMap.put("event_questionnaire_manager", createEventQuestionnaireConfig(serverConfig, featureFlags, null, safeModeState));
        managerMap.put("ticket_manager", buildTicketConfig(serverConfig, featureFlags));

        com.v3d.equalcore.internal.configuration.model.rule.Configuration serviceFactory = createApplicationStatisticsConfig(serverConfig, featureFlags, null, safeModeState);
        managerMap.put("applications_statistics_manager", serviceFactory);

        return managerMap;
    }

    /**
     * Returns null without a server configuration, and unlike createActivityFeature it has no
     * licence or customer fallback.
     */
    private URL getPortalUrl() {

        if (this.serverConfig == null) {
            return null;
        }

        return this.serverConfig.getConfiguration().getPortalurl();
    }

    private BooleanSetting buildResultsConfig() {
        return new BooleanSetting(true);
    }

    private int getCampaignId() {

        // -1 marks "no campaign" when there is no server configuration; getConfigurationVersion
        // uses -1L the same way.
        if (serverConfig == null) {
            return -1;
        }

        return this.serverConfig.getConfiguration().getCampaignid();
    }

    private com.v3d.equalcore.internal.configuration.model.ProbeResult buildSmsEnrichmentConfig() {

        // The no-argument ProbeResult is the disabled form, used both without a server model and
        // in safe mode.
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED)) {
            return new com.v3d.equalcore.internal.configuration.model.ProbeResult();
        }

        return new com.v3d.equalcore.internal.configuration.model.ProbeResult(serverConfig.getConfiguration().getSmsEnrichment().isEnable(), serverConfig.getConfiguration().getSmsEnrichment().getGateway());
    }


    private FlagRule buildUserInterfaceDataConfig() {
        return new FlagRule(true);
    }

    private long getConfigurationVersion() {
        if (serverConfig == null) {
            return -1L;
        }
        return serverConfig.getConfiguration().getVersion();
    }

    /**
     * Server URLs: the portal from the server configuration, else the licence's server, else the
     * customer base URL; the log URL only comes from the server configuration.
     */
    private com.v3d.equalcore.internal.configuration.model.ServerUrls createActivityFeature(ServerConfiguration conf, License license, EqualoneConfig customer) {
        URL logUrl = conf == null ? null : conf.getConfiguration().getLogurl();
        URL portal = conf != null && conf.getConfiguration().getPortalurl() != null ? conf.getConfiguration().getPortalurl()
                : license != null && license.getServerUrl() != null ? license.getServerUrl() : customer.getBaseUrl();
        return new com.v3d.equalcore.internal.configuration.model.ServerUrls(portal, logUrl);
    }


    /**
     * Each call reruns every builder, including buildManagerMap, so nothing is cached between
     * calls. The arguments are evaluated in order and none of these builders changes this object's
     * fields.
     */
    @Override
    public EngineSnapshot getCoreManager() {

        return new EngineSnapshot(hasActiveLicense(), isIdleDataCollectEnabled(), getConfigurationVersion(),
                getCampaignId(), getSyncInterval(serverConfig, featureFlags), createActivityFeature(serverConfig, license, customerConfig), buildGpsConfig(),
                buildSmsEnrichmentConfig(),
                buildManagerMap(), getPortalUrl(), getClusterStatus(serverConfig), createAlwaysOnFeature());
    }

    /**
     * Returns 0 without a server configuration, otherwise the server group id. buildSpoolerConfig
     * passes this value into each ProbeConfig it builds.
     */
    public int createAlwaysOnFeature() {
        if (serverConfig == null) {
            return 0;
        }

        return serverConfig.getConfiguration().getGroupId();
    }

    private EndpointRule buildLogConfig(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED)) {
            return new EndpointRule();
        }
        boolean experienceEnabled = featureFlags.isReportDataEnabled();
        // The flush interval is fixed at 14400 whatever the server says; only the log level and
        // log URL come from the server configuration.
        int flushInterval = 14400;
        return new EndpointRule(experienceEnabled, flushInterval, serverConfig.getConfiguration().getLoglevel(), serverConfig.getConfiguration().getLogurl());
    }

    private RoamingConfig buildComlinkConfig(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {

        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED)) {
            return new RoamingConfig(false, false, 0, false, RoamingMode.OFF);
        }

        // Needs a positive comlink interval plus the report-data and messages flags. For example,
        // an interval of 0 leaves it disabled even with both flags on, though 0 is still passed
        // through below.
        boolean enabled = serverConfig.getConfiguration().getComlink().getInterval() > 0
                && featureFlags.isReportDataEnabled() && featureFlags.isMessagesEnabled();

        RoamingMode mode = RoamingMode.OFF;

        if (featureFlags.isReportDataEnabledInRoaming()) {
            mode = ConfigUtils.getRoamingMode(serverConfig);
        }
        return new RoamingConfig(enabled, featureFlags.isMessagesEnabled(), serverConfig.getConfiguration().getComlink().getInterval(), featureFlags.isWiFiModeEnabled(), mode);
    }

    private ProbeConfig buildSpoolerConfig(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {

        // Two different disabled forms exist: 900000 is the interval without a server or in safe
        // mode, and -1 when reporting is off. Both build the KPI notification config from a null
        // server, which gives its defaults.
        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED)) {
            return new ProbeConfig(false, 900000, -1, -1, -1, buildKpiNotificationConfig(null, featureFlags),
                    new RoamingSettings(), RoamingMode.OFF, createAlwaysOnFeature());
        }

        if (!featureFlags.isReportDataEnabled()) {
            return new ProbeConfig(false, -1, -1, -1, -1, buildKpiNotificationConfig(null, featureFlags),
                    new RoamingSettings(), RoamingMode.OFF, createAlwaysOnFeature());
        }

        RoamingMode mode = RoamingMode.OFF;

        if (featureFlags.isReportDataEnabledInRoaming()) {
            mode = ConfigUtils.getRoamingMode(serverConfig);
        }
        // Only this enabled path builds geocoding settings. Roaming follows the same opt-in rule
        // as the comlink config.
        return new ProbeConfig(true, serverConfig.getConfiguration().getSpooler().getInterval(),
                serverConfig.getConfiguration().getSpoolerLimit().getExpirationtime(),
                serverConfig.getConfiguration().getSpoolerLimit().getMaxsizeabsolute(),
                serverConfig.getConfiguration().getSpoolerLimit().getMaxsizerelative(), buildKpiNotificationConfig(serverConfig, featureFlags), buildGeocodingConfig(serverConfig, featureFlags), mode, createAlwaysOnFeature());
    }

    private ScanProfile buildTicketConfig(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {

        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED)) {
            return new ScanProfile();
        }

        final Ticket ticket = serverConfig.getConfiguration().getTicket();
        // Without a survey test the default profile is returned, because the id and status below
        // are read from it.
        if (ticket.getSurveyTest() == null) {
            return new ScanProfile();
        }

        return new ScanProfile(ticket.isEnable() && featureFlags.isReportDataEnabled(),
                serverConfig.getConfiguration().getInterval(), ticket.getSurveyTest().getId(), ticket.getSurveyTest().getStatus(),
                ticket.getTicketParams().isShowstatus(), ticket.getTicketParams().isTwoways(), ticket.getOperatorname(),
                StepConfigConverter.resolveGpsConfig(featureFlags, serverConfig, ticket.getGps()),
                featureFlags.isWiFiModeEnabled(),
                ConfigUtils.getRoamingMode(serverConfig));
    }

    private GpsScanRule buildLocationConfig(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {

        // Besides the usual guard, a missing boot or location section also leads to the disabled
        // rule, since its interval and GPS settings are read below.
        if (serverConfig == null || serverConfig.getConfiguration().getBoot() == null || serverConfig.getConfiguration().getBoot().getLocation() == null || !safeModeState.equals(SafeModeState.DISABLED)) {
            return new GpsScanRule(false, -1, false, new GpsConfig());
        }

        final boolean enabled;

        // Location scanning is enabled only when both the location and the report-data flags are
        // on; the interval and GPS config are still filled in when it is disabled.
        if (
                serverConfig.getConfiguration().getBoot() == null ||
                        !featureFlags.isLocationEnabled() ||
                        !featureFlags.isReportDataEnabled()) {
            enabled = false;
        } else {
            enabled = true;
        }

        return new GpsScanRule(enabled,
                serverConfig.getConfiguration().getBoot().getLocation().getInterval(),
                false,
                GpsConfigFactory.createGpsConfig(featureFlags, serverConfig, serverConfig.getConfiguration().getBoot().getLocation().getGps()));
    }

    private RoamingSettings buildGeocodingConfig(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {

        // Reached only from the enabled spooler path, so safe mode has already been checked. A
        // missing geocoding section gives default settings.
        if (serverConfig == null || serverConfig.getConfiguration().getGps().getGeocoding() == null) {
            return new RoamingSettings();
        }
        // Geocoding needs the server switch and the location flag. The spooler interval is reused
        // here, and roaming follows the opt-in rule.
        return new RoamingSettings(serverConfig.getConfiguration().getGps().getGeocoding().isEnable() && featureFlags.isLocationEnabled(), serverConfig.getConfiguration().getGps().getGeocoding().getTimeout(),
                buildKpiNotificationConfig(serverConfig, featureFlags).isWifiModeEnabled(), serverConfig.getConfiguration().getSpooler().getInterval(), featureFlags.isReportDataEnabledInRoaming() ? ConfigUtils.getRoamingMode(serverConfig) : RoamingMode.OFF);
    }

    private ClusterSettings buildUpdateConfig(EqualoneConfig customerConfig, PrivacySettingsManager featureFlags,
                                              ServerConfiguration serverConfig) {

        // Unlike most builders here, this one has no safe-mode guard, so update settings are
        // produced in safe mode too.
        boolean isExperienceEnabled = featureFlags.isReportDataEnabled();

        if (serverConfig == null) {
            // Without a server model: an interval of 60 * 60 = 3600, the customer folder, the
            // licence server URL or else the customer base URL, no transitions, -1 version and
            // campaign, a fixed 5 in the log-level position, MASTER status and roaming OFF.
            return new ClusterSettings(isExperienceEnabled, 60 * 60, customerConfig.getFolder(), license.getServerUrl() != null ? license.getServerUrl() : customerConfig.getBaseUrl(),
                    new ArrayList<>(), -1L, -1, 5, false, false, featureFlags.isWiFiModeEnabled(), ClusterStatus.MASTER, RoamingMode.OFF, 0, customerConfig.getConfigurationVersion());
        }


        // A server dqatype replaces the customer folder, and a server portal URL replaces the
        // customer base URL; each falls back on its own.
        String folder = serverConfig.getConfiguration().getDqatype() == null ? customerConfig.getFolder() : serverConfig.getConfiguration().getDqatype();
        URL url = serverConfig.getConfiguration().getPortalurl() == null ? customerConfig.getBaseUrl() : serverConfig.getConfiguration().getPortalurl();

        return new ClusterSettings(isExperienceEnabled, serverConfig.getConfiguration().getInterval(), folder, url,
                convertTransitions(serverConfig.getConfiguration().getTransitions()), serverConfig.getConfiguration().getVersion(),
                serverConfig.getConfiguration().getCampaignid(), serverConfig.getConfiguration().getLoglevel(), serverConfig.getConfiguration().getLicense().isLicenseActive(),
                serverConfig.getConfiguration().isConfurlforcehttp(), featureFlags.isWiFiModeEnabled(), getClusterStatus(serverConfig), featureFlags.isReportDataEnabledInRoaming() ? ConfigUtils.getRoamingMode(serverConfig) : RoamingMode.OFF,
                serverConfig.getConfiguration().getGroupId(), customerConfig.getConfigurationVersion());
    }

    /**
     * Despite the boolean-style name, builds the agent info ScanConfig. The fallback keeps the
     * customer folder and cluster id provider with an empty ConfigurationHolder, while the full
     * form wraps the server configuration.
     */
    private ScanConfig isAnyServiceEnabled(ServerConfiguration serverConfig) {

        if (serverConfig == null || !safeModeState.equals(SafeModeState.DISABLED)) {
            return new ScanConfig(false, -1, -1L, -1, false, false, customerConfig.getFolder(), -1, null, false, RoamingMode.OFF,
                    customerConfig.getClusterIdProvider(),
                    new ConfigurationHolder());
        }
        final Configuration config = serverConfig.getConfiguration();
        return new ScanConfig(config.getBatteryProtection().isEnable(),
                config.getBatteryProtection().getThreshold(),
                config.getVersion(), config.getCampaignid(), config.getLicense().isLicenseActive(), config.isIdleDataCollect(),
                config.getDqatype() != null ? config.getDqatype() : customerConfig.getFolder(), config.getDqalastversion(), config.getDqaurl(), config.getGps().isEnable(), config.getDataCollect().getRoamingMode(),
                customerConfig.getClusterIdProvider(),
                new ConfigurationHolder(serverConfig.getConfiguration()));
    }

    private FlagMatchRule buildUserMetricsConfig(EqualoneConfig customerConfig) {
        // All three must hold: reporting allowed, the customer option set, and safe mode DISABLED.
        boolean isEnabled = this.featureFlags.isReportDataEnabled() && customerConfig.isBestUserTechno() && safeModeState.equals(SafeModeState.DISABLED);
        return new FlagMatchRule(isEnabled);
    }

    private FlagPairRule createIdentityFeature(EqualoneConfig customerConfig) {
        // One flag comes from the parameter and the other from the field. buildManagerMap passes
        // the field, so both come from the same customer configuration.
        return new FlagPairRule(customerConfig.isHttpEncryption(), this.customerConfig.isKpiCompression());
    }

    /**
     * With a server model its interval wins. Without one, the result is 60 * 60 = 3600 when
     * reporting is allowed and -1 when it is not.
     */
    public int getSyncInterval(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {
        if (serverConfig != null) {
            return serverConfig.getConfiguration().getInterval();
        }

        return featureFlags.isReportDataEnabled() ? 60 * 60 : -1;
    }

    @Override
    public ArrayList<Settings2> buildFeatureList(EqualoneConfig customerConfig,
                                                       ServerConfiguration serverConfig,
                                                       PrivacySettingsManager featureFlags,
                                                       ProviderFilter providerFilter,
                                                       MeasureMapConfig surveyFillConfig) {

        // The base class list comes first, and the application statistics features are appended
        // after it, built with the reportDataEnabled field rather than the flag argument.
        ArrayList<Settings2> abstractFeatures = super.buildFeatureList(customerConfig, serverConfig, featureFlags, providerFilter, surveyFillConfig);

        abstractFeatures.addAll(serviceBuilder.buildApplicationStatisticsList(reportDataEnabled));
        return abstractFeatures;
    }

    private RangeConfig buildKpiNotificationConfig(ServerConfiguration serverConfig, PrivacySettingsManager featureFlags) {

        if (serverConfig == null) {
            // Defaults without a server: a size of 10 * 10000 = 100000 and a time of 30. The Wi-Fi
            // flag always comes from the privacy settings.
            return new RangeConfig(featureFlags.isWiFiModeEnabled(), 10 * 10000, 30);
        }

        return new RangeConfig(featureFlags.isWiFiModeEnabled(), serverConfig.getConfiguration().getKpinotificationsize(), serverConfig.getConfiguration().getKpinotificationtime());
    }

    @Override
    public boolean isProviderEnabled(ProviderFilter providerFilter, Class<? extends BaseKpiProvider> provider) {
        // Ignores both the filter and the provider class, so every provider counts as enabled for
        // this builder.
        return true;
    }
}
