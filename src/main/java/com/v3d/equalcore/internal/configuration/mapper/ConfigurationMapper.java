package com.v3d.equalcore.internal.configuration.mapper;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.customer.ClusterIdProvider;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.ServerUrls;
import com.v3d.equalcore.internal.configuration.model.settings.BeaconFlag;
import com.v3d.equalcore.internal.configuration.model.settings.CallFlag;
import com.v3d.equalcore.internal.configuration.model.settings.DataFlag;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.internal.configuration.model.settings.FlagSettings;
import com.v3d.equalcore.internal.configuration.model.settings.LimitSettings;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingSettings;
import com.v3d.equalcore.internal.configuration.model.settings.SmsFlag;
import com.v3d.equalcore.internal.configuration.model.settings.TagSettings;
import com.v3d.equalcore.internal.configuration.model.settings.VoiceFlag;
import com.v3d.equalcore.internal.configuration.model.settings.WifiFlag;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.rule.ComponentListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.NamedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.TaggedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.DatedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.label.CellLabel;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportEntry;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellDescriptor;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.model.cell2.CellGroup;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.Transition;
import com.v3d.equalcore.internal.configuration.server.model.TransitionFilter;
import com.v3d.equalcore.internal.configuration.server.model.Transitions;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaire;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaireTrigger;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaireTriggerParameter;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatistics;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsParameters;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsRegex;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsServices;
import com.v3d.equalcore.internal.configuration.server.model.survey.Answer;
import com.v3d.equalcore.internal.configuration.server.model.survey.Question;
import com.v3d.equalcore.internal.configuration.server.model.survey.Survey;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.license2.License;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.gps.GpsProvider;
import com.v3d.equalcore.internal.provider.gps.NetworkKpiProvider;
import com.v3d.equalcore.internal.provider.gps.ScreenKpiProvider;
import com.v3d.equalcore.internal.provider.battery.BatteryProvider;
import com.v3d.equalcore.internal.provider.radio.RadioProvider;
import com.v3d.equalcore.internal.provider.impl.connection.ConnectionProvider;
import com.v3d.equalcore.internal.provider.impl.device.DeviceInformationProvider;
import com.v3d.equalcore.internal.provider.impl.locationservice.activity.ActivityKpiProvider;
import com.v3d.equalcore.internal.provider.impl.sim.SimKpiProvider;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiKpiProvider;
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
 * Maps the server configuration, license, EqualOne config and privacy settings into internal
 * settings objects. The per-feature and per-manager builders accept a null server configuration
 * and fall back to default or disabled objects, but buildConfiguration and convertTransitions
 * dereference their input and need it non-null. The privacy manager and EqualOne config are
 * dereferenced on every path of the builders that take them, including the null-server ones.
 */
public abstract class ConfigurationMapper {

	/**
	 * @return provide cluster status, MASTER when there is no server configuration
	 */
	public ClusterStatus getClusterStatus(ServerConfiguration pServerConfiguration) {
		if (pServerConfiguration != null) {
			return pServerConfiguration.getConfiguration().getClusterStatus();
		}
		return ClusterStatus.MASTER;
	}

	/**
	 * @return engine snapshot
	 */
	public abstract EngineSnapshot getCoreManager();

	/**
	 * This method will analyse the ServerConfiguration passed as parameter to be able to create a
	 * ClusterSettings instance.
	 * 
	 * @param pServerConfiguration current cluster configuration
	 * @return cluster settings of configuration
	 */
	public static ClusterSettings buildConfiguration(ServerConfiguration pServerConfiguration) {

		// Create new configuration
		return new ClusterSettings(true,
				pServerConfiguration.getConfiguration().getInterval(),
				pServerConfiguration.getConfiguration().getDqatype(),
				pServerConfiguration.getConfiguration().getPortalurl(),
				convertTransitions(pServerConfiguration.getConfiguration().getTransitions()),
				pServerConfiguration.getConfiguration().getVersion(),
				pServerConfiguration.getConfiguration().getCampaignid(),
				pServerConfiguration.getConfiguration().getLoglevel(),
				pServerConfiguration.getConfiguration().getLicense().isLicenseActive(),
				pServerConfiguration.getConfiguration().isConfurlforcehttp(),
				false,
				pServerConfiguration.getConfiguration().getClusterStatus(),
				ConfigUtils.getRoamingMode(pServerConfiguration),
				pServerConfiguration.getConfiguration().getGroupId(),
				-1);
	}

	/**
	 * Builds the ServerUrls from the server configuration, the license or the EqualOne configuration
	 *
	 * @param pEqualoneConfig EqualOneConfig used for SDK startup
	 * @param pLicense current License instance user has
	 * @param pServerConfiguration current Server configuration used by SDK for feature check
	 */
	public ServerUrls createServerUrls(ServerConfiguration pServerConfiguration, License pLicense, EqualoneConfig pEqualoneConfig) {

		// Get log url
		URL lLogUrl = pServerConfiguration == null ? null : pServerConfiguration.getConfiguration().getLogurl();

		// Portal URL from the server configuration first
		if(pServerConfiguration != null && pServerConfiguration.getConfiguration().getPortalurl() != null)
		{
			// Precedence is the server portal URL, then the license server URL, then the EqualOne
			// base URL. The log URL comes only from the server configuration and stays null
			// without one, whichever base URL wins.
			return new ServerUrls(pServerConfiguration.getConfiguration().getPortalurl(), lLogUrl);
		}
		else if(pLicense.getServerUrl() != null)
		{
			// Reached when there is no server configuration or it has no portal URL; pLicense must
			// then be non-null.
			return new ServerUrls(pLicense.getServerUrl(), lLogUrl);
		}
		// Return on eqOneConfig (if not in other cases)
		else
		{
			return new ServerUrls(pEqualoneConfig.getBaseUrl(), lLogUrl);
		}
	}

	/**
	 * Accurate transitions for properly display in log
	 * 
	 * @param transitions transition from server
	 * @return ordered transitions
	 */
	public static List<ReportBatch> convertTransitions(Transitions transitions) {

		// Ensure the order is good
		Collections.sort(transitions.getTransitionsList());

		// Allocation
		ArrayList<ReportBatch> lTransitionList = new ArrayList<>(transitions.getTransitionsList()
				.size());

		// The sort above works in place on the server object's own list, so the Transitions
		// instance stays reordered after this call. The output holds one ReportBatch per
		// transition, in that sorted order.
		for (Transition lTransition : transitions.getTransitionsList()) {
			lTransitionList.add(convertTransition(lTransition));
		}

		// Return
		return lTransitionList;
	}

	/**
	 * Transform the transition into internal type
	 * 
	 * @param pTransition transition from server
	 * @return internal transition
	 */
	public static ReportBatch convertTransition(Transition pTransition) {
		return new ReportBatch(pTransition.getId(),
				convertFilters((List) pTransition.getTransitionFilters()));
	}

	/**
	 * Transform the filters in internal type
	 * 
	 * @param pIntegrityFilters list of filters from server
	 * @return transform list in internal type
	 */
	public static List<ReportEntry> convertFilters(List<TransitionFilter> pIntegrityFilters) {

		ArrayList<ReportEntry> lSortedCondition = new ArrayList<>(pIntegrityFilters.size());
		for (TransitionFilter lIntegrityFilter : pIntegrityFilters) {

			// Null filters are dropped, so the result can be shorter than the input and the
			// initial capacity is only an upper bound. Non-null filters keep their input order.
			if (lIntegrityFilter != null) {
				lSortedCondition.add(new ReportEntry(lIntegrityFilter.getType(),
						lIntegrityFilter.getValues(), lIntegrityFilter.getOperator(),
						lIntegrityFilter.isReverseFilter()));
			}
		}

		// Return
		return lSortedCondition;
	}

	/**
	 * Create the list of feature
	 * 
	 * @param pServerConfiguration server config
	 * @param pIntegrityFilterList integrity filter list
	 * @return all feature list
	 */
	public ArrayList<Settings2> buildFeatureList(EqualoneConfig pEqualoneConfig, ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList,
			MeasureMapConfig pSurveyConfig) {

		// Allocation
		ArrayList<Settings2> lFeatureList = new ArrayList<>();

		// Create each feature to fill list
		Settings2 lCellularFeature = createCellularFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		// The list always holds twelve entries in this fixed order, whether or not a server
		// configuration is present. Each factory below returns its default object for a null
		// configuration, so the size never varies.
		lFeatureList.add(lCellularFeature);

		RoamingConfig lWifiFeature = createWifiFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lWifiFeature);

		CallFlag lCallFeature = createNetworkFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lCallFeature);

		BeaconFlag lDeviceFeature = createProviderFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lDeviceFeature);

		com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings lClusterFeature = createDeviceFeature(pEqualoneConfig, pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lClusterFeature);

		SmsFlag lSmsFeature = createSimFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lSmsFeature);

		VoiceFlag lVoiceFeature = createSensorFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lVoiceFeature);

		// Added enabled in every case, independent of privacy, integrity filter and server state.
		WifiFlag lWifiFlag = createAlwaysOnFeature();
		lFeatureList.add(lWifiFlag);

		RoamingSettings lIdleFlag = createConnectionFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lIdleFlag);

		FlagSettings lActivityFeature = createActivityFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lActivityFeature);

		LimitSettings lGpsFeature = createGpsFeature(pServerConfiguration, pPrivacySetting, pIntegrityFilterList);
		lFeatureList.add(lGpsFeature);

		// Built from the EqualOne gateways only, so it never depends on the server configuration.
		TagSettings lIdentityFeature = createIdentityFeature(pEqualoneConfig);
		lFeatureList.add(lIdentityFeature);

		// Return list
		return lFeatureList;
	}

	/**
	 * Create the cellular probe data flag
	 *
	 * @param pServerConfiguration server config
	 * @param pPrivacySetting privacy config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create cellular flag
	 */
	private Settings2 createCellularFeature(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {

		if (pServerConfiguration != null) {
			// Common rule for the probe flags: user data reporting on, provider allowed by the
			// integrity filter, and at least one service enabled in the server file. The
			// conditions short-circuit, so the service check only runs after the first two pass.
			return new DataFlag(pPrivacySetting.isReportDataEnabled()
					&& isProviderEnabled(pIntegrityFilterList, RadioProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration));
		} else {
			return new DataFlag();
		}
	}

	/**
	 * Create the network probe data flag
	 *
	 * @param pServerConfiguration server config
	 * @param pPrivacySetting privacy config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create network flag
	 */
	private CallFlag createNetworkFeature(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {

		if (pServerConfiguration != null) {
			return new CallFlag(pPrivacySetting.isReportDataEnabled()
					&& isProviderEnabled(pIntegrityFilterList, NetworkKpiProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration));
		} else {
			return new CallFlag();
		}
	}

	/**
	 * Create the wifi probe data flag
	 *
	 * @param pServerConfiguration server config
	 * @param pPrivacySetting privacy config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create wifi flag
	 */
	private RoamingConfig createWifiFeature(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {
		if (pServerConfiguration != null) {
			// The roaming mode comes from the server only when the user allows reporting while
			// roaming; otherwise it is forced to OFF whatever the server asks. The server file
			// must contain a Wi-Fi block here.
			return new RoamingConfig(pPrivacySetting.isReportDataEnabled()
					&& isProviderEnabled(pIntegrityFilterList, WifiKpiProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration),
					pServerConfiguration.getConfiguration().getWifi().isInternetServiceProvider(),
					pPrivacySetting.isWiFiModeEnabled(),
					pPrivacySetting.isReportDataEnabledInRoaming()?ConfigUtils.getRoamingMode(pServerConfiguration):RoamingMode.OFF);
		} else {
			return new RoamingConfig();
		}
	}

	/**
	 * Create the SIM probe data flag
	 *
	 * @param pServerConfiguration server config
	 * @param pPrivacySetting privacy config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create sim flag
	 */
	private SmsFlag createSimFeature(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {
		if (pServerConfiguration != null) {
			return new SmsFlag(pPrivacySetting.isReportDataEnabled()
					&& isProviderEnabled(pIntegrityFilterList, SimKpiProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration));
		} else {
			return new SmsFlag();
		}
	}

	/**
	 * Create the Connection probe data flag
	 *
	 * @param pServerConfiguration server config
	 * @param pPrivacySetting privacy config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create connection flag
	 */
	private RoamingSettings createConnectionFeature(
			ServerConfiguration pServerConfiguration,
			PrivacySettingsManager pPrivacySetting,
			ProviderFilter pIntegrityFilterList) {
		if (pServerConfiguration != null) {
			boolean enable = pPrivacySetting.isReportDataEnabled()
					&& isProviderEnabled(pIntegrityFilterList, ConnectionProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration);
			// Here the Wi-Fi mode goes before the internet-provider flag, the reverse of the order
			// used in createWifiFeature. Keep each call in step with its own constructor.
			return new RoamingSettings(enable,
					pPrivacySetting.isWiFiModeEnabled(),
					pServerConfiguration.getConfiguration().getWifi().isInternetServiceProvider(),
					pPrivacySetting.isReportDataEnabledInRoaming()?ConfigUtils.getRoamingMode(pServerConfiguration):RoamingMode.OFF);
		} else {
			return new RoamingSettings();
		}
	}

	/**
	 * Create the Sensor probe data flag
	 *
	 * @param pServerConfiguration server config
	 * @param pPrivacySetting privacy config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create sensor flag
	 */
	private VoiceFlag createSensorFeature(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {
		if (pServerConfiguration != null) {
			return new VoiceFlag(pPrivacySetting.isReportDataEnabled()
					&& isProviderEnabled(pIntegrityFilterList, ScreenKpiProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration));
		} else {
			return new VoiceFlag();
		}
	}

	/**
	 * Create the AlwaysOn flag
	 *
	 * @return create wifiFlag flag
	 */
	private WifiFlag createAlwaysOnFeature() {

		// Always enabled
		return new WifiFlag(true);
	}

	/**
	 * Create the Gps feature instance
	 *
	 * @param pServerConfiguration server config
	 * @param pPrivacySetting privacy config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create gps flag
	 */
	private LimitSettings createGpsFeature(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {

		// Unlike the other probes, GPS does not require hasOneServiceEnabled. It needs data
		// reporting and location on, the provider allowed, and either the GPS block enabled or the
		// top-level GPS status equal to 1.
		if (pServerConfiguration != null) {

			// Do not activate if privacy is stopped or Gps has been not required or required only for activity
			boolean enable = pPrivacySetting.isReportDataEnabled()
					&& pPrivacySetting.isLocationEnabled()
					&& isProviderEnabled(pIntegrityFilterList, GpsProvider.class)
					&& (pServerConfiguration.getConfiguration().getGps().isEnable() || pServerConfiguration.getConfiguration().getGpsStatus() == 1);

			// The mode is passed through even when the feature ends up disabled.
			int mode = pServerConfiguration.getConfiguration().getGps().getMode();
			return new LimitSettings(enable, mode);
		} else {
			return new LimitSettings();
		}
	}

	/**
	 * Create the identity feature instance
	 *
	 * @param pEqualoneConfig equal one config
	 * @return create identity flag
	 */
	private TagSettings createIdentityFeature(EqualoneConfig pEqualoneConfig) {
		return new TagSettings(pEqualoneConfig.getGateways());
	}

	/**
	 * Create the activity feature instance
	 *
	 * @param pServerConfiguration server config
	 * @param pPrivacySetting privacy config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create activity flag
	 */
	private FlagSettings createActivityFeature(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {
		if (pServerConfiguration != null) {
			// Needs location enabled on top of the common rule. The activity type is null-checked
			// before isEnable, so a server file without it yields a disabled flag instead of
			// throwing.
			return new FlagSettings(pPrivacySetting.isReportDataEnabled()
					&& pPrivacySetting.isLocationEnabled()
					&& isProviderEnabled(pIntegrityFilterList, ActivityKpiProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration)
					&& pServerConfiguration.getConfiguration().getGps().getLocationActivityType() != null
					&& pServerConfiguration.getConfiguration().getGps().getLocationActivityType().isEnable());
		} else {
			return new FlagSettings(false);
		}
	}

	/**
	 * Create the device feature instance
	 *
	 * @param pEqualoneConfig EqualOne configuration
	 * @param pPrivacySetting privacy config
	 * @param pServerConfiguration server config
	 * @param pIntegrityFilterList integrity filter list
	 * @return create device flag
	 */
	private com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings createDeviceFeature(EqualoneConfig pEqualoneConfig, ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {

		// Retrieve folderName
		String lFolderName = pEqualoneConfig.getFolder();

		if (pServerConfiguration != null) {

			boolean enable = pPrivacySetting.isReportDataEnabled()
					&& isProviderEnabled(pIntegrityFilterList, DeviceInformationProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration);

			ClusterIdProvider lClusterIdProvider = pEqualoneConfig.getClusterIdProvider();

			long lVersionId = pServerConfiguration.getConfiguration().getVersion();

			// A missing dqatype in the server file falls back to the EqualOne folder name, the
			// same value used when there is no server configuration at all.
			String lDqaType = pServerConfiguration.getConfiguration().getDqatype() != null ? pServerConfiguration.getConfiguration()
					.getDqatype() : lFolderName;

			// The last argument is the raw reporting preference, passed separately from enable. It
			// can be true while enable is false because of the integrity filter or the service
			// check.
			return new com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings(enable, lVersionId, lDqaType, lClusterIdProvider, pPrivacySetting.isReportDataEnabled());
		} else {
			// Without a server configuration the version is -1 and the feature is disabled, but
			// the cluster id provider and the reporting preference are still passed.
			return new com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings(false, -1, lFolderName, pEqualoneConfig.getClusterIdProvider(), pPrivacySetting.isReportDataEnabled());
		}
	}

	/**
	 * This method is used to create a safeModeConfig instance
	 *
	 * @param pEqualoneConfig EqualOne configuration
	 * @param pServerConfiguration current cluster configuration
	 * @param pPrivacySetting current privacy manager for privacy settings
	 * @param pIntegrityFilterList contains all current integrity
	 * @param pSurveyConfig survey configuration
	 * @return safe mode configuration instance
	 */
	public ComponentListConfig createSafeModeConfig(EqualoneConfig pEqualoneConfig, ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting,
			ProviderFilter pIntegrityFilterList, MeasureMapConfig pSurveyConfig, SafeModeState state) {
		// Enabled only with a server configuration, data reporting allowed and safe mode disabled
		boolean lEnable = pServerConfiguration != null && pPrivacySetting.isReportDataEnabled() && state.equals(SafeModeState.DISABLED);

		// Build configuration
		ArrayList<Settings2> lFeatureList = buildFeatureList(pEqualoneConfig, pServerConfiguration, pPrivacySetting, pIntegrityFilterList, pSurveyConfig);

		// The feature list is built in every case, so per-feature flags are computed even when the
		// whole list is disabled by safe mode or a missing server configuration. Only the DISABLED
		// safe mode state allows enabling.
		return new ComponentListConfig(lEnable, lFeatureList);
	}

	/**
	 * This method will allow us to parametrize the application statistics feature.
	 * 
	 * @param pServerConfiguration current cluster configuration
	 * @param pPrivacySetting current privacy manager for privacy settings
	 * @param pIntegrityFilterList contains all current integrity
	 * @return application statistics configuration instance.
	 */
	public PollingConfig createApplicationStatisticsConfig(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList, SafeModeState state) {
		// if server conf is present && application Stat conf is present && safemode is disabled
		// then we will init config
		if (pServerConfiguration != null && pServerConfiguration.getConfiguration().getApplicationStatistics() != null && state.equals(SafeModeState.DISABLED)) {
			// getting flag
			boolean lEnable = pPrivacySetting.isReportDataEnabled() && (pIntegrityFilterList == null || pIntegrityFilterList.allowsManager("applications_statistics_manager"));

			// Create arrayList of regex
			ArrayList<String> lApplicationRegex = new ArrayList<>();

			// Parameter existing?
			int lDelayTime = 3600;
			int lMonitoringConditions = 0;

			// Container for application statistics
			ApplicationStatistics lAppStats = pServerConfiguration.getConfiguration().getApplicationStatistics();

			// Parameters
			ApplicationStatisticsParameters lAppStatsParameters = lAppStats.getSlm().getApplicationStatisticsParameters();

			// When this block exists its interval replaces the 3600-second default as is, zero
			// included, and the monitoring condition replaces 0. Regexes keep server order; with
			// no block the list stays empty. A null integrity filter counts as allowing the
			// manager.
			if (lAppStatsParameters != null) {
				// Configuration interval (default for interval is 1h 3600s)
				lDelayTime = lAppStatsParameters.getInterval();

				// Get Monitoring condition
				lMonitoringConditions = lAppStatsParameters.getMonitoringConditions();

				// foreach in filters
				for (ApplicationStatisticsRegex lRegex : lAppStatsParameters.getApplicationStatisticsRegex()) {
					lApplicationRegex.add(lRegex.getRegex());
				}
			}

			// Container for Application Statistics services
			ApplicationStatisticsServices lAppStatsServices = lAppStats.getSlm().getApplicationStatisticsServices();

			// Application Statistics services
			boolean lVolumeActive = false;
			int lVolumeNbApp = 0;
			boolean lUsageActive = false;
			int lUsageNbApp = 0;
			boolean lThpActive = false;
			int lThpNbApp = 0;

			// Each service is active exactly when its block is present, and its app count is that
			// block's others value. With no services block, or a missing service block, the
			// service is inactive with a count of 0.
			if (lAppStatsServices != null) {
				// Application Statistics Volume
				lVolumeActive = lAppStatsServices.getApplicationStatisticsVolume() != null;
				lVolumeNbApp = lAppStatsServices.getApplicationStatisticsVolume() != null ? lAppStatsServices.getApplicationStatisticsVolume().getOthers() : 0;

				// Application Statistics Usage
				lUsageActive = lAppStatsServices.getApplicationStatisticsUsage() != null;
				lUsageNbApp = lAppStatsServices.getApplicationStatisticsUsage() != null ? lAppStatsServices.getApplicationStatisticsUsage().getOthers() : 0;

				// Application Statistics Throughput
				lThpActive = lAppStatsServices.getApplicationStatisticsThroughput() != null;
				lThpNbApp = lAppStatsServices.getApplicationStatisticsThroughput() != null ? lAppStatsServices.getApplicationStatisticsThroughput().getOthers() : 0;
			}

			// Return configuration
			return new PollingConfig(lEnable, lDelayTime, PollingConfig.toModeType(lMonitoringConditions), lVolumeNbApp, lUsageNbApp, lThpNbApp, lVolumeActive, lUsageActive, lThpActive, lApplicationRegex,
					pServerConfiguration.getConfiguration().getCampaignid());
		}

		// By default no configuration for application statistics
		return new PollingConfig();
	}

	/**
	 * This method will allow us to parametrize the event questionnaire feature.
	 * 
	 * @param pServerConfiguration current cluster configuration
	 * @param pPrivacySetting current privacy manager for privacy settings
	 * @param pIntegrityFilterList contains all current integrity
	 * @return event questionnaire configuration instance.
	 */
	public ScenarioListConfig createEventQuestionnaireConfig(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList, SafeModeState state) {

		// if server conf is present && event questionnaire conf is present && safemode is disabled
		// then we will init config
		if (pServerConfiguration != null && pServerConfiguration.getConfiguration().getEventQuestionnaires() != null && state.equals(SafeModeState.DISABLED)) {

			// Transform
			boolean lEnable = pPrivacySetting.isReportDataEnabled() && (pIntegrityFilterList == null || pIntegrityFilterList.allowsManager("event_questionnaire_manager"))
					&& pServerConfiguration.getConfiguration().getEventQuestionnaires().getEventQuestionnaires().size() > 0;

			// Specific parameters
			int lMaximumSurvey = pServerConfiguration.getConfiguration().getEventQuestionnaires().getMaximumSurvey();

			// Forge trigger configuration
			return new ScenarioListConfig(lEnable,
					lMaximumSurvey,
					convertEventQuestionnaires(pServerConfiguration.getConfiguration().getEventQuestionnaires().getEventQuestionnaires(),
							lMaximumSurvey,
							pPrivacySetting));
		}

		// For all other cases, no questionnaire
		return new ScenarioListConfig(false, 0, null);
	}

	/**
	 * This method is used to convert list of event questionnaires into survey config list
	 *
	 * @param pEventQuestionnaireList server event questionnaire list
	 * @param pMaximunSurvey configuration maximum
	 * @param pPrivacySetting privacy setting in order to deactivate them
	 * @return survey configuration
	 */
	private ArrayList<CellSet> convertEventQuestionnaires(ArrayList<EventQuestionnaire> pEventQuestionnaireList, int pMaximunSurvey, PrivacySettingsManager pPrivacySetting) {

		// Size adapted
		ArrayList<CellSet> lSurveyConfigList = new ArrayList<>(pEventQuestionnaireList.size());

		// Fill
		if (pPrivacySetting.isReportDataEnabled())
			for (EventQuestionnaire lQuestionnaire : pEventQuestionnaireList) {
				// Nothing is added when data reporting is off, so the result is then an empty
				// list, not null. The if has no braces and governs the whole loop. Every entry
				// carries the same overall maximum.
				lSurveyConfigList.add(new CellSet(lQuestionnaire.getIdentifier(),
						lQuestionnaire.getSurveyId(),
						lQuestionnaire.getRedisplayDelay(),
						lQuestionnaire.getValidityDuration(),
						pMaximunSurvey,
						convertTriggers(lQuestionnaire.getEventQuestionnaireTriggers())));
			}

		return lSurveyConfigList;
	}

	/**
	 * This method is used to convert in an internal type from an server list.
	 * 
	 * @param pEventQuestionnaireTriggerList triggers from the server file
	 * @return triggers internal type
	 */
	private ArrayList<CellMatch> convertTriggers(ArrayList<EventQuestionnaireTrigger> pEventQuestionnaireTriggerList) {

		// Allocation
		ArrayList<CellMatch> lTriggers = new ArrayList<>(pEventQuestionnaireTriggerList.size());

		// Internal object forge
		for (EventQuestionnaireTrigger lEventQuestionnaireTrigger : pEventQuestionnaireTriggerList) {

			// A switch on a String throws NullPointerException for null, so triggers without a
			// type are dropped here; unknown types are dropped in default. The output can be
			// shorter than the input and positions need not line up.
			if (lEventQuestionnaireTrigger.getType() != null) {

				/** Convert all parameters, and put then into internal Values Text container */
				Map<String, CellLabel> lTriggerParameters = parseTriggerParameters(lEventQuestionnaireTrigger.getEventQuestionnaireTriggerParameters());

				switch (lEventQuestionnaireTrigger.getType()) {

					case ("application_usage_duration"):
						// A missing application name becomes an empty string.
						String lAppName = lTriggerParameters.containsKey("application_name") ? lTriggerParameters.get("application_name").getText() : "";

						// Only the exact value 1 turns history on; 0, 2 or a missing key all give
						// false. Non-numeric text throws NumberFormatException, which this method
						// does not catch.
						boolean lUseHistoryTime = lTriggerParameters.containsKey("use_history_data") && Integer.parseInt(lTriggerParameters.get("use_history_data").getText()) == 1;
						// A missing threshold defaults to 0.
						int lValueTemp = lTriggerParameters.containsKey("minimum_application_usage_time") ? Integer.parseInt(lTriggerParameters.get("minimum_application_usage_time")
								.getText()) : 0;

						// Save values
						lTriggers.add(new NamedCell(lAppName, lUseHistoryTime, lValueTemp));

						break;

					case ("application_usage_launches"):
						// Same parameter rules as the duration trigger, with the launch-count key
						// as threshold.
						String lAppNameLaunch = lTriggerParameters.containsKey("application_name") ? lTriggerParameters.get("application_name").getText() : "";

						boolean lUseHistoryLap = lTriggerParameters.containsKey("use_history_data") && Integer.parseInt(lTriggerParameters.get("use_history_data").getText()) == 1;
						int lValueLap = lTriggerParameters.containsKey("minimum_application_usage_launches") ? Integer.parseInt(lTriggerParameters.get("minimum_application_usage_launches")
								.getText()) : 0;

						// Save values
						lTriggers.add(new TaggedCell(lAppNameLaunch, lUseHistoryLap, lValueLap));

						break;

					case ("date_time"):

						Date lDateTemp = null;

						// Convert with server spec : yyyy-MM-ddTHH:mm to Date object
						if (lTriggerParameters.containsKey("date_time")) {
							// Parsed with the default locale and time zone, so the same server
							// text maps to different instants on devices in different zones. The
							// expected text has a literal T between date and time.
							SimpleDateFormat lDf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
							try {
								// A parse failure, like a missing date_time key, still adds a
								// DatedCell trigger, carrying null.
								lDateTemp = lDf.parse(lTriggerParameters.get("date_time").getText());
							} catch (ParseException e) {
								// Parse error leave temp as null
							}
						}

						// Save values
						lTriggers.add(new DatedCell(lDateTemp));

						break;

					default:

						// Other types are ignored
						break;
				}
			}
		}

		return lTriggers;
	}

	/**
	 * This method is used to create a Map<String, CellLabel>
	 * 
	 * @param pParameters internal data
	 * @return internal values
	 */
	private Map<String, CellLabel> parseTriggerParameters(ArrayList<EventQuestionnaireTriggerParameter> pParameters) {

		// Allocation
		Map<String, CellLabel> lTriggerParametersList = new HashMap<>(pParameters.size());

		// Parse all parameters for specific type
		for (EventQuestionnaireTriggerParameter lParameter : pParameters) {
			// Parameters without a type are skipped. When a type repeats, the later value
			// overwrites the earlier one.
			if (lParameter.getType() != null) {
				lTriggerParametersList.put(lParameter.getType(), new CellLabel(lParameter.getValue()));
			}
		}

		return lTriggerParametersList;
	}

	/**
	 * This method will allow us to parametrize the survey feature.
	 * 
	 * @param pServerConfiguration current cluster configuration
	 * @return survey list which will needed later
	 */
	public MeasureMapConfig createSurveyConfig(ServerConfiguration pServerConfiguration, SafeModeState state) {
		// if server conf is present
		// & safeMode is disabled
		// then we will init config
		if (pServerConfiguration != null && state.equals(SafeModeState.DISABLED)) {
			// getSurveys() must be non-null whenever a server configuration is present and safe
			// mode is DISABLED; every other case gets an empty map.
			return new MeasureMapConfig(convertSurveys(pServerConfiguration.getConfiguration().getSurveys().getSurvey()));
		}

		// For all other cases, empty list
		return new MeasureMapConfig(new HashMap<Integer, CellProfile>(0));
	}

	/**
	 * Convert {@link Survey} in {@link CellProfile}
	 * 
	 * @param pSurveys from json
	 * @return array of surveys
	 */
	private HashMap<Integer, CellProfile> convertSurveys(List<Survey> pSurveys) {

		// Allocation
		HashMap<Integer, CellProfile> lSurveys = new HashMap<>(pSurveys.size());

		// For loop to copy
		for (Survey lSurvey : pSurveys) {
			// Keyed by survey id, so a duplicate id keeps only the last survey in server order.
			lSurveys.put(lSurvey.getId(), convertSurvey(lSurvey));
		}

		return lSurveys;
	}

	/**
	 * Create {@link CellProfile}
	 * 
	 * @param pSurvey survey from server
	 * @return internal survey with its questions and answers
	 */
	private CellProfile convertSurvey(Survey pSurvey) {

		// Allocation
		HashMap<Integer, CellGroup> lQuestions = new HashMap<>();

		// For all question
		for (Question lQuestion : pSurvey.getQuestion()) {

			// Allocation
			ArrayList<CellDescriptor> lAnswers = new ArrayList<>();

			// Answers keep server order in a list, while questions go into a map keyed by id, so a
			// repeated question id keeps only the last question.
			for (Answer lAnswer : lQuestion.getAnswer()) {

				// Create answer
				lAnswers.add(new CellDescriptor(lAnswer.getId(),
						lAnswer.getLabel(),
						lAnswer.isFreetext(),
						lAnswer.getNextquestionid(),
						lAnswer.getFreeSize(),
						lAnswer.getExitMessage()));
			}

			// Add
			lQuestions.put(lQuestion.getId(), new CellGroup(lQuestion.getId(), lQuestion.getLabel(), lAnswers));
		}

		return new CellProfile(pSurvey.getId(), pSurvey.getLabel(), pSurvey.getDescription(), pSurvey.getFirstquestionid(), pSurvey.getTimeOut(), -1, lQuestions);
	}

	/**
	 * @param pIntegrityFilterList current integrity filter
	 * @param pClass provider class to check
	 * @return true if the provider may be used
	 */
	public abstract boolean isProviderEnabled(ProviderFilter pIntegrityFilterList, Class<? extends BaseKpiProvider> pClass);

	/**
	 * @param pServerConfiguration current cluster configuration
	 */
	private boolean isAnyServiceEnabled(ServerConfiguration pServerConfiguration) {
		// Callers only reach this after checking pServerConfiguration for null.
		return pServerConfiguration.hasOneServiceEnabled();
	}

	/**
	 * Create the battery probe data flag
	 */
	private BeaconFlag createProviderFeature(ServerConfiguration pServerConfiguration, PrivacySettingsManager pPrivacySetting, ProviderFilter pIntegrityFilterList) {
		if (pServerConfiguration != null) {
			// Same rule as the other probe flags, checked against the battery provider.
			return new BeaconFlag(pPrivacySetting.isReportDataEnabled()
					&& isProviderEnabled(pIntegrityFilterList, BatteryProvider.class)
					&& isAnyServiceEnabled(pServerConfiguration));
		} else {
			return new BeaconFlag();
		}
	}
}
