/*
 * Assembles the engine snapshot from the customer configuration, the optional server
 * configuration, privacy permissions, safe-mode state and the licence. getCoreManager is the entry
 * point: it calls helpers for scalars, URLs and GPS, and createManagers builds a map of
 * per-manager settings keyed by manager name. Most helpers fall back to default or disabled
 * settings when the server configuration is null or safe mode is not DISABLED. Several map entries
 * receive a server configuration that is kept only when the licence is active or idle-mode
 * persistence is on. The two collaborators built in the constructor convert scenarios and supply
 * the application-statistics entries that buildFeatureList appends to the parent's list.
 */
package com.v3d.equalcore.internal.manager.factory;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.ConfigurationHolder;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.ProbeResult;
import com.v3d.equalcore.internal.configuration.model.RangeConfig;
import com.v3d.equalcore.internal.configuration.model.RoamingSettings;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveOnlyRule;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveRejectRule;
import com.v3d.equalcore.internal.configuration.model.rule.BooleanSetting;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.configuration.model.rule.DefaultRule;
import com.v3d.equalcore.internal.configuration.model.rule.EndpointRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagMatchRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagPairRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagRule;
import com.v3d.equalcore.internal.configuration.model.rule.FlagSetting;
import com.v3d.equalcore.internal.configuration.model.rule.GpsScanRule;
import com.v3d.equalcore.internal.configuration.model.rule.InactiveRule;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ToggleRule;
import com.v3d.equalcore.internal.configuration.server.model.Configuration;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.slm.handsfree.HandsFreeParams;
import com.v3d.equalcore.internal.license2.License;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.configuration.mapper.ConfigurationMapper;
import com.v3d.equalcore.internal.configuration.mapper.GpsConfigFactory;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

import common.base.config.utils.ConfigUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Intermediate Factory used to create the main core configuration which contains useful properties
 * for the probe without specified the whole structure of server configuration
 */
public class ManagerConfigFactory extends ConfigurationMapper {

  /** Customer config */
  public final EqualoneConfig customerConfiguration;

  /** Server configuration */
  public final ServerConfiguration serverConfiguration;

  /** Permission manager */
  public final PrivacySettingsManager permissions;

  /**
   * Passed to scenario conversion and to the application-statistics list. When false,
   * createHandsFreeDetection returns its default configuration.
   */
  public final boolean handsFreeEnabled;

  /** Tracks enabled providers */
  public final ProviderFilter providerRegistry;

  /** Tracks safe mode state */
  public final SafeModeState safeModeState;

  /**
   * Licence whose server URL is the second choice, after the server portal URL, for the activity
   * URLs, and the first choice for the update base URL when there is no server configuration.
   */
  public final License deviceInfo;

  /**
   * Converts server scenarios for the scenario_manager entry.
   */
  public final ChainedTestsConverter dataManager;
  /**
   * Supplies the application-statistics settings appended at the end of buildFeatureList.
   */
  public final ApplicationStatisticsConfigFactory applicationStatisticsFactory;

  /** @param permissions : Permission manager @param serverConfiguration : Server configuration */
  public ManagerConfigFactory(
      EqualoneConfig customerConfiguration,
      ServerConfiguration serverConfiguration,
      PrivacySettingsManager permissions,
      boolean handsFreeEnabled,
      ProviderFilter providerRegistry,
      SafeModeState safeModeState,
      License deviceInfo) {
    this.customerConfiguration = customerConfiguration;
    this.serverConfiguration = serverConfiguration;
    this.permissions = permissions;
    this.handsFreeEnabled = handsFreeEnabled;
    this.providerRegistry = providerRegistry;
    this.safeModeState = safeModeState;
    this.deviceInfo = deviceInfo;

    // Both collaborators get the raw server configuration. createManagers later hands the scenario
    // converter the licence-gated configuration instead.
    this.dataManager = new ChainedTestsConverter(serverConfiguration, permissions);
    this.applicationStatisticsFactory = new ApplicationStatisticsConfigFactory(customerConfiguration, serverConfiguration, permissions);
  }

  /** Create alerting manager configuration */
  private ActiveOnlyRule createAlertingManagerConfig() {
    return new ActiveOnlyRule();
  }

  /** Create geocoding configuration */
  private RoamingSettings createGeocodingConfig(
      ServerConfiguration serverConfiguration, PrivacySettingsManager permissions) {

    // Geocoding is enabled only when the server flag and the location permission are both true.
    // The Wi-Fi flag is taken from the KPI notification config, and the roaming mode is OFF unless
    // roaming reporting is permitted.
    if (serverConfiguration != null
        &&
    serverConfiguration.getConfiguration().getGps().getGeocoding() != null) {

      return new RoamingSettings(
          serverConfiguration.getConfiguration().getGps().getGeocoding().isEnable() && permissions.isLocationEnabled(),
          serverConfiguration.getConfiguration().getGps().getGeocoding().getTimeout(),
          createKpiNotificationConfig(serverConfiguration, permissions).isWifiModeEnabled(),
          serverConfiguration.getConfiguration().getSpooler().getInterval(),
          permissions.isReportDataEnabledInRoaming()
              ? ConfigUtils.getRoamingMode(serverConfiguration)
              : RoamingMode.OFF);
    }
    // Default geocoding settings, used when there is no server configuration or no geocoding
    // section.
    return new RoamingSettings();
  }

  /** Create GPS configuration */
  private GpsConfig createGpsConfig() {

    // consent_state is 1 when GPS is enabled and location is permitted. It is 2 when the server
    // disables GPS, which is checked first and wins even without location permission, and 3 when
    // GPS is on but location is not permitted.
    if (serverConfiguration != null && safeModeState.equals(SafeModeState.DISABLED)) {
      Gps gps = serverConfiguration.getConfiguration().getGps();
      int consent_state = 1;
      if (!gps.isEnable()) {
        consent_state = 2;
      } else if (!permissions.isLocationEnabled()) {
        consent_state = 3;
      }
      return new GpsConfig(
          consent_state,
          gps.getSearchtime(),
          gps.getAccuracy(),
          gps.getMode(),
          gps.getLocationtype(),
          gps.getLocationActivityType() != null && gps.getLocationActivityType().isEnable());
    }

    // Without a server configuration, or outside safe-mode DISABLED, GPS reports state 2 with -1
    // for the search time, accuracy, mode and location type.
    return new GpsConfig(2, -1L, -1, -1, -1, false);
  }

  /** Return true if idle data collect is activate */
  private boolean isIdleDataCollectEnabled() {
    // False when there is no server configuration, otherwise the server's idle-data-collect flag.
    return serverConfiguration != null
        && serverConfiguration.getConfiguration().isIdleDataCollect();
  }

  /** Check if license has been activated */
  private boolean isLicenseActive() {
    // The licence counts as active only when a server configuration exists and its licence section
    // says so.
    return (serverConfiguration != null)
        && serverConfiguration.getConfiguration().getLicense().isLicenseActive();
  }

  /** Create Configuration Holders */
  private HashMap<String, com.v3d.equalcore.internal.configuration.model.rule.Configuration> createManagers() {
    // Each key is put once, except that the update ClusterSettings instance is stored under two
    // keys and surveyConfig is shared with the provider manager.
    HashMap<String, com.v3d.equalcore.internal.configuration.model.rule.Configuration> map = new HashMap<>();

    map.put(
        "debug_manager", createDebugManager(serverConfiguration, permissions));

    map.put("boot_manager", createBootManager(serverConfiguration, permissions));

    map.put(
        "spooler_manager",
        createSpoolerManager(serverConfiguration, permissions));

    map.put("device_information_manager", createDeviceInformation());

    map.put("dao_manager", new DefaultRule());

    map.put("coupon_manager", new InactiveRule());

    map.put("results_manager", createResultsManager());

    map.put("alerting_manager", createAlertingManagerConfig());

    map.put("user_interface_data_manager", createUserInterfaceManager());

    map.put("data_connectivity_manager", new ToggleRule(false));

    // The agent info entry is the ScanConfig built from battery protection, version, licence and
    // DQA fields.
    map.put(
        "agent_info_manager",
        isAnyServiceEnabled(serverConfiguration));

    map.put(
        "agent_settings_manager", createIdentityFeature(customerConfiguration));

    // Mirrors the report-data permission directly.
    map.put(
        "permission_manager", new FlagSetting(permissions.isReportDataEnabled()));

    // ----- UPDATE -----  //
    ClusterSettings update =
        createUpdateConfiguration(customerConfiguration, permissions, serverConfiguration);

    // The same update instance is reused below for transition_detection_service, so both keys
    // refer to one object.
    map.put("update_configuration_manager", update);

    // ----- LICENSE -----
    ServerConfiguration conf =
        isLicenseActive() || customerConfiguration.isPersistDataInIdleMode() ? serverConfiguration : null;

    // ----- PROVIDER -----

    // create survey config, shared with the provider manager
    MeasureMapConfig surveyConfig = createSurveyConfig(conf, safeModeState);

    // Provider manager
    map.put(
        "provider_manager",
        createSafeModeConfig(
            customerConfiguration,
            conf,
            permissions,
            providerRegistry,
            surveyConfig,
            safeModeState));

    // conf is the server configuration only when the licence is active or the customer persists
    // data in idle mode, otherwise null. The provider, comlink, survey, application-statistics,
    // scenario, event-questionnaire and hands-free entries all receive conf. Comlink and
    // hands-free therefore fall back to their defaults when it is null.
    map.put(
        "comlink_manager",
        createComlinkConfig(conf, permissions, providerRegistry));

    // Add survey config
    map.put("survey_manager", surveyConfig);

    // Computed from the full server configuration, not conf. It stays OFF unless roaming reporting
    // is permitted; it then takes the server's mode, or WIFI_ONLY when there is no server
    // configuration.
    RoamingMode roamingMode = RoamingMode.OFF;

    if (permissions.isReportDataEnabledInRoaming()) {
      roamingMode =
          serverConfiguration != null
              ? ConfigUtils.getRoamingMode(serverConfiguration)
              : RoamingMode.WIFI_ONLY;
    }

    map.put(
        "applications_statistics_manager", createApplicationStatisticsConfig(conf, permissions, providerRegistry, safeModeState)
    );

    // Scenarios are enabled only when reporting is allowed and safe mode is DISABLED. The final
    // argument starts as an empty insertion-ordered map.
    map.put(
        "scenario_manager",
        new ScenarioConfig(
            permissions.isReportDataEnabled()
                && safeModeState.equals(SafeModeState.DISABLED),
            permissions.isWiFiModeEnabled(),
            roamingMode,
            dataManager.convertScenarios(conf, permissions, providerRegistry, handsFreeEnabled),
            new LinkedHashMap<>()));

    // Add event questionnaire config
    map.put(
        "event_questionnaire_manager",
        createEventQuestionnaireConfig(
            conf, permissions, providerRegistry, safeModeState));

    // Add user metric config
    map.put(
        "user_metrics_manager", createUserMetricsConfig(customerConfiguration));

    // Same ClusterSettings object as update_configuration_manager, so a change through either key
    // is seen by both.
    map.put(
        "transition_detection_service",
        update);
    // Receives conf, so without an active licence or idle persistence, hands-free detection gets
    // its default configuration.
    map.put("hands_free_detection_service", createHandsFreeDetection(conf));

    return map;
  }
  /** Return the portal url */
  private URL getPortalUrl() {
    // Returns null with no server configuration, unlike createActivityFeature, which falls back to
    // the licence and customer URLs.
    if (serverConfiguration == null) {
      return null;
    }

    return serverConfiguration.getConfiguration().getPortalurl();
  }

  private BooleanSetting createResultsManager() {
    return new BooleanSetting(true);
  }

  /** Return the campaign id */
  private int getCampaignId() {

    // -1 marks an unknown campaign when there is no server configuration.
    if (serverConfiguration == null) {
      return -1;
    }

    return serverConfiguration.getConfiguration().getCampaignid();
  }

  /** Create sms enrichment configuration */
  private ProbeResult createSmsEnrichmentConfig() {

    // SMS enrichment is read from the server only outside safe mode; otherwise the default
    // ProbeResult is used.
    if (serverConfiguration != null && safeModeState.equals(SafeModeState.DISABLED)) {
      return new ProbeResult(
          serverConfiguration.getConfiguration().getSmsEnrichment().isEnable(),
          serverConfiguration.getConfiguration().getSmsEnrichment().getGateway());
    }

    return new ProbeResult();
  }

  private FlagRule createUserInterfaceManager() {
    return new FlagRule(true);
  }

  /** Return the configuration version */
  private long getVersion() {

    // -1L marks an unknown version when there is no server configuration.
    if (serverConfiguration == null) {
      return -1L;
    }

    return serverConfiguration.getConfiguration().getVersion();
  }

  /** Create the general core configuration */
  @Override
  public EngineSnapshot getCoreManager() {

    // Every call rebuilds all helper results, including the full manager map, so two snapshots
    // never share newly created manager objects. The exception is the collaborators held in
    // fields.
    return new EngineSnapshot(
        isLicenseActive(),
        isIdleDataCollectEnabled(),
        getVersion(),
        getCampaignId(),
        getInterval(serverConfiguration, permissions),
        createActivityFeature(serverConfiguration, deviceInfo, customerConfiguration),
        createGpsConfig(),
        createSmsEnrichmentConfig(),
        createManagers(),
        getPortalUrl(),
        getClusterStatus(serverConfiguration),
        createAlwaysOnFeature());
  }

  /**
   * Server URLs: the portal from the server configuration, else the licence's server, else the
   * customer base URL; the log URL only comes from the server configuration.
   */
  private com.v3d.equalcore.internal.configuration.model.ServerUrls createActivityFeature(ServerConfiguration conf, License license, EqualoneConfig customer) {
    // The log URL comes only from the server configuration and is null without one.
    URL logUrl = conf == null ? null : conf.getConfiguration().getLogurl();
    // Portal precedence, for example: if the server portal URL is null and the licence URL is set,
    // the licence URL is used. If both are absent, the customer base URL is used.
    URL portal = conf != null && conf.getConfiguration().getPortalurl() != null ? conf.getConfiguration().getPortalurl()
        : license != null && license.getServerUrl() != null ? license.getServerUrl() : customer.getBaseUrl();
    return new com.v3d.equalcore.internal.configuration.model.ServerUrls(portal, logUrl);
  }

  /** Return the group id */
  public int createAlwaysOnFeature() {
    // Group id 0 is used when there is no server configuration. The same value is also passed into
    // every spooler config.
    if (serverConfiguration == null) {
      return 0;
    }

    return serverConfiguration.getConfiguration().getGroupId();
  }

  /** Create debug manager configuration */
  private EndpointRule createDebugManager(
      ServerConfiguration serverConfiguration, PrivacySettingsManager permissions) {

    // Log storage follows the report-data permission. The 14400 value is fixed here rather than
    // read from the server.
    if (serverConfiguration != null && safeModeState.equals(SafeModeState.DISABLED)) {
      boolean storage = permissions.isReportDataEnabled();
      return new EndpointRule(
          storage,
          14400,
          serverConfiguration.getConfiguration().getLoglevel(),
          serverConfiguration.getConfiguration().getLogurl());
    }

    return new EndpointRule();
  }

  private RangeConfig createKpiNotificationConfig(
      ServerConfiguration serverConfiguration, PrivacySettingsManager permissions) {
    // Without a server configuration the notification size and time default to 100000 and 30. The
    // Wi-Fi flag always comes from permissions.
    if (serverConfiguration == null) {
      return new RangeConfig(
          permissions.isWiFiModeEnabled(), 100000, 30);
    }
    return new RangeConfig(
        permissions.isWiFiModeEnabled(),
        serverConfiguration.getConfiguration().getKpinotificationsize(),
        serverConfiguration.getConfiguration().getKpinotificationtime());
  }

  /** Create boot configuration */
  private GpsScanRule createBootManager(
      ServerConfiguration serverConfiguration, PrivacySettingsManager permissions) {
    // Returns a disabled boot rule with interval -1 when the boot or location section is missing
    // or safe mode is not DISABLED.
    if (serverConfiguration == null
        || serverConfiguration.getConfiguration().getBoot() == null
        || serverConfiguration.getConfiguration().getBoot().getLocation() == null
        || !safeModeState.equals(SafeModeState.DISABLED)) {

      return new GpsScanRule(false, -1, false, new GpsConfig());
    }

    // Boot location collection also needs both the location and report-data permissions. With
    // either missing, the server interval is still copied but enable is false.
    boolean enable =
        serverConfiguration.getConfiguration().getBoot() != null
            && permissions.isLocationEnabled()
            && permissions.isReportDataEnabled();

    return new GpsScanRule(
        enable,
        serverConfiguration.getConfiguration().getBoot().getLocation().getInterval(),
        false,
        GpsConfigFactory.createGpsConfig(
            permissions,
            serverConfiguration,
            serverConfiguration.getConfiguration().getBoot().getLocation().getGps()));
  }

  /** Create hands free detection configuration */
  private CubeConfiguration createHandsFreeDetection(ServerConfiguration serverConfiguration) {

    // Hands-free detection is built only with a hands-free section, the hands-free flag on and
    // safe mode DISABLED.
    if (serverConfiguration == null
        || serverConfiguration.getConfiguration().getHandsfree() == null
        || !handsFreeEnabled
        || !safeModeState.equals(SafeModeState.DISABLED)) {

      return new CubeConfiguration();
    }

    // extract handsfree args
    HandsFreeParams handsFreeParams = serverConfiguration.getConfiguration().getHandsfree().getSlm().getHandsFreeParams();

    // Both leading flags are fixed to true; interval, technology detail and usage duration come
    // from the server's hands-free parameters.
    return new CubeConfiguration(
            true,
            true,
            handsFreeParams.getInterval(),
            handsFreeParams.getTechnodetail(),
            handsFreeParams.getUsageDuration());
  }

  /** Create spooler configuration */
  private ProbeConfig createSpoolerManager(
      ServerConfiguration serverConfiguration, PrivacySettingsManager permissions) {

    // There are three outcomes. With no server configuration or with safe mode active, the spooler
    // is disabled with a 900000 interval. With reporting disallowed, it is disabled with a -1
    // interval. Otherwise it is enabled with the server's spooler and limit values.
    if (serverConfiguration == null || !safeModeState.equals(SafeModeState.DISABLED)) {
      return new ProbeConfig(
          false,
          900000,
          -1,
          -1,
          -1,
          createKpiNotificationConfig(null, permissions),
          new RoamingSettings(),
          RoamingMode.OFF,
          createAlwaysOnFeature());
    }

    // Both disabled branches pass null to the KPI builder, so they get its 100000/30 defaults even
    // when a server configuration exists.
    if (!permissions.isReportDataEnabled()) {
      return new ProbeConfig(
          false,
          -1,
          -1,
          -1,
          -1,
          createKpiNotificationConfig(null, permissions),
          new RoamingSettings(),
          RoamingMode.OFF,
          createAlwaysOnFeature());
    }

    return new ProbeConfig(
        true,
        serverConfiguration.getConfiguration().getSpooler().getInterval(),
        serverConfiguration.getConfiguration().getSpoolerLimit().getExpirationtime(),
        serverConfiguration.getConfiguration().getSpoolerLimit().getMaxsizeabsolute(),
        serverConfiguration.getConfiguration().getSpoolerLimit().getMaxsizerelative(),
        createKpiNotificationConfig(serverConfiguration, permissions),
        createGeocodingConfig(serverConfiguration, permissions),
        permissions.isReportDataEnabledInRoaming()
            ? ConfigUtils.getRoamingMode(serverConfiguration)
            : RoamingMode.OFF,
        createAlwaysOnFeature());
  }

  /** Create device information configuration */
  private ActiveRejectRule createDeviceInformation() {
    return new ActiveRejectRule();
  }

  /** Create update configuration */
  private ClusterSettings createUpdateConfiguration(
      EqualoneConfig customerConfiguration,
      PrivacySettingsManager permissions,
      ServerConfiguration serverConfiguration) {
    // Enable follows the report-data permission in both branches.
    boolean enable = permissions.isReportDataEnabled();

    // Without server configuration, use default values
    if (serverConfiguration == null) {
      // Defaults without a server configuration: a 3600 interval, the customer folder, the licence
      // URL when set or else the customer base URL, no transitions, and MASTER cluster status.
      return new ClusterSettings(
          enable,
          3600,
          customerConfiguration.getFolder(),
          deviceInfo.getServerUrl() != null
              ? deviceInfo.getServerUrl()
              : customerConfiguration.getBaseUrl(),
          new ArrayList<>(),
          -1L,
          -1,
          5,
          false,
          false,
          permissions.isWiFiModeEnabled(),
          ClusterStatus.MASTER,
          RoamingMode.OFF,
          0,
          customerConfiguration.getConfigurationVersion());
    }

    // The DQA type falls back to the customer folder when the server gives none.
    String dqaType =
        serverConfiguration.getConfiguration().getDqatype() == null
            ? customerConfiguration.getFolder()
            : serverConfiguration.getConfiguration().getDqatype();

    // The portal URL falls back to the customer base URL, not the licence URL as in the branch
    // above.
    URL portalUrl =
        serverConfiguration.getConfiguration().getPortalurl() == null
            ? customerConfiguration.getBaseUrl()
            : serverConfiguration.getConfiguration().getPortalurl();

    return new ClusterSettings(
        enable,
        serverConfiguration.getConfiguration().getInterval(),
        dqaType,
        portalUrl,
        ConfigurationMapper.convertTransitions(
            serverConfiguration.getConfiguration().getTransitions()),
        serverConfiguration.getConfiguration().getVersion(),
        serverConfiguration.getConfiguration().getCampaignid(),
        serverConfiguration.getConfiguration().getLoglevel(),
        serverConfiguration.getConfiguration().getLicense().isLicenseActive(),
        serverConfiguration.getConfiguration().isConfurlforcehttp(),
        permissions.isWiFiModeEnabled(),
        getClusterStatus(serverConfiguration),
        permissions.isReportDataEnabledInRoaming()
            ? ConfigUtils.getRoamingMode(serverConfiguration)
            : RoamingMode.OFF,
        serverConfiguration.getConfiguration().getGroupId(),
        customerConfiguration.getConfigurationVersion());
  }

  /** Create information Feature configuration */
  private ScanConfig isAnyServiceEnabled(ServerConfiguration serverConfiguration) {

    // Outside safe-mode DISABLED, or without a server configuration, service info is off with -1
    // sentinels and an empty configuration holder. The customer folder and cluster id provider are
    // still filled in.
    if (serverConfiguration == null || !safeModeState.equals(SafeModeState.DISABLED)) {
      return new ScanConfig(
          false,
          -1,
          -1L,
          -1,
          false,
          false,
          customerConfiguration.getFolder(),
          -1,
          null,
          false,
          RoamingMode.OFF,
          customerConfiguration.getClusterIdProvider(),
          new ConfigurationHolder());
    }

    // The roaming mode here comes straight from the data-collect section and is not gated by the
    // roaming-report permission, unlike the other builders.
    Configuration conf = serverConfiguration.getConfiguration();
    return new ScanConfig(
        conf.getBatteryProtection().isEnable(),
        conf.getBatteryProtection().getThreshold(),
        conf.getVersion(),
        conf.getCampaignid(),
        conf.getLicense().isLicenseActive(),
        conf.isIdleDataCollect(),
        conf.getDqatype() != null ? conf.getDqatype() : customerConfiguration.getFolder(),
        conf.getDqalastversion(),
        conf.getDqaurl(),
        conf.getGps().isEnable(),
        conf.getDataCollect().getRoamingMode(),
        customerConfiguration.getClusterIdProvider(),
        new ConfigurationHolder(serverConfiguration.getConfiguration()));
  }

  /** Create user metrics configuration */
  private FlagMatchRule createUserMetricsConfig(EqualoneConfig customerConfiguration) {
    // User metrics need reporting allowed, the customer's best-user-techno flag and safe mode
    // DISABLED, all three.
    boolean enable =
        permissions.isReportDataEnabled()
            && customerConfiguration.isBestUserTechno()
            && safeModeState.equals(SafeModeState.DISABLED);

    return new FlagMatchRule(enable);
  }

  /** Create identity feature configuration */
  private FlagPairRule createIdentityFeature(EqualoneConfig customerConfiguration) {
    // The first flag comes from the parameter and the second from the field; from createManagers
    // both are the same customer configuration.
    return new FlagPairRule(
        customerConfiguration.isHttpEncryption(), this.customerConfiguration.isKpiCompression());
  }


  /** Create comlink manager configuration */
  private RoamingConfig createComlinkConfig(
      ServerConfiguration serverConfiguration,
      PrivacySettingsManager permissions,
      ProviderFilter providerFilter) {

    // With no server configuration or with safe mode active, comlink is fully off with interval 0.
    boolean configured =
        serverConfiguration != null && safeModeState.equals(SafeModeState.DISABLED);
    if (!configured) {
      return new RoamingConfig(false, false, 0, false, RoamingMode.OFF);
    }

    // Enabled needs a positive interval, reporting and messages permissions, and the provider
    // filter allowing comlink_manager. For example, interval 0 leaves it disabled even with every
    // permission granted.
    boolean enable =
        serverConfiguration.getConfiguration().getComlink().getInterval() > 0
            && permissions.isReportDataEnabled()
            && permissions.isMessagesEnabled()
            && providerFilter.allowsManager("comlink_manager");

    return new RoamingConfig(
        enable,
        permissions.isMessagesEnabled(),
        serverConfiguration.getConfiguration().getComlink().getInterval(),
        permissions.isWiFiModeEnabled(),
        permissions.isReportDataEnabledInRoaming()
            ? ConfigUtils.getRoamingMode(serverConfiguration)
            : RoamingMode.OFF);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isProviderEnabled(
      ProviderFilter providerRegistry, Class<? extends BaseKpiProvider> klass) {
    // Every provider is enabled
    return true;
  }

  /** Return the interval of the configuration */
  public int getInterval(
      ServerConfiguration serverConfiguration, PrivacySettingsManager permissions) {
    // The server interval wins when present. Otherwise it is 3600 if reporting is allowed, else
    // -1.
    if (serverConfiguration != null) {
      return serverConfiguration.getConfiguration().getInterval();
    }
    if (permissions.isReportDataEnabled()) {
      return 3600;
    }
    return -1;
  }

  /** {@inheritDoc} */
  @Override
  public ArrayList<Settings2> buildFeatureList(
      EqualoneConfig customerConfiguration,
      ServerConfiguration serverConfiguration,
      PrivacySettingsManager permissions,
      ProviderFilter providerFilter,
      MeasureMapConfig measureMapConfig) {

    // The parent's features come first, so the application-statistics entries always end up last.
    ArrayList<Settings2> list =
        super.buildFeatureList(
            customerConfiguration,
            serverConfiguration,
            permissions,
            providerFilter,
            measureMapConfig);

    // Uses the collaborator's own configuration captured in the constructor and the
    // handsFreeEnabled field, not the parameters passed to this method.
    list.addAll(applicationStatisticsFactory.buildApplicationStatisticsList(handsFreeEnabled));
    return list;

  }

}
