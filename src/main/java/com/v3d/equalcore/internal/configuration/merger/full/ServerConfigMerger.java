/*
 * Turns a server configuration, the user's privacy settings, a provider filter and customer
 * settings into one wrapper holding a global enabled flag and a list of per-provider settings
 * objects. buildMergedConfig computes the global flag and hands off to buildAllProviderConfigs,
 * which calls each builder in a fixed order and collects the results. Most builders follow one
 * pattern: a null configuration, or a missing section, yields the settings type's no-argument
 * instance. Otherwise the section's own enable flag is ANDed with report-data consent and the
 * provider filter, and the section's parameters are copied across. Survey tests, voice rules and
 * monitored applications are converted into model maps and lists by shared helpers near the end.
 */
package com.v3d.equalcore.internal.configuration.merger.full;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.customer.ClusterIdProvider;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.exception.ConfigurationParsingException;
import com.v3d.equalcore.internal.configuration.model.cell.CellLocation2;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.model.settings.BeaconFlag;
import com.v3d.equalcore.internal.configuration.model.settings.CallFlag;
import com.v3d.equalcore.internal.configuration.model.settings.CellSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingSettings;
import com.v3d.equalcore.internal.configuration.model.provider.CoverageSettings;
import com.v3d.equalcore.internal.configuration.model.settings.DataFlag;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.settings.FlagSettings;
import com.v3d.equalcore.internal.configuration.model.settings.GpsFlag;
import com.v3d.equalcore.internal.configuration.model.provider.IshoSettings;
import com.v3d.equalcore.internal.configuration.model.settings.LimitSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ReportSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ScanSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ServiceConfig;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.internal.configuration.model.settings.SmsFlag;
import com.v3d.equalcore.internal.configuration.model.settings.TagSettings;
import com.v3d.equalcore.internal.configuration.model.settings.VoiceFlag;
import com.v3d.equalcore.internal.configuration.model.settings.WifiFlag;
import com.v3d.equalcore.internal.configuration.model.rule.ComponentListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.model.voice.VoiceRule;
import com.v3d.equalcore.internal.configuration.model.voice.VoiceRuleSet;
import com.v3d.equalcore.internal.configuration.model.voice.VoiceStatusEvaluator;
import com.v3d.equalcore.internal.configuration.model.voice.resolver.RuleIndexResolver;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.SurveyTest;
import com.v3d.equalcore.internal.configuration.server.model.slm.Slm;
import com.v3d.equalcore.internal.configuration.server.model.slm.SlmApplicationStatistics;
import com.v3d.equalcore.internal.configuration.server.model.slm.SlmApplicationUsage;
import com.v3d.equalcore.internal.configuration.server.model.slm.SlmCoverage;
import com.v3d.equalcore.internal.configuration.server.model.slm.SlmIsho;
import com.v3d.equalcore.internal.configuration.server.model.slm.SlmVoice;
import com.v3d.equalcore.internal.configuration.server.model.slm.Voice;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsUsage;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationusage.ApplicationParams;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationusage.MonitoredApplication;
import com.v3d.equalcore.internal.configuration.server.model.slm.coverage.CoverageParams;
import com.v3d.equalcore.internal.configuration.server.model.slm.isho.IshoParams;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.Rule;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.RuleArg;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.Rules;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.StatusCalculation;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.VoiceObservation;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.impl.connection.ConnectionProvider;
import com.v3d.equalcore.internal.provider.impl.device.DeviceInformationProvider;
import com.v3d.equalcore.internal.provider.impl.handsfree.HandsFreeEventsProvider;
import com.v3d.equalcore.internal.provider.impl.locationservice.activity.ActivityKpiProvider;
import com.v3d.equalcore.internal.provider.impl.sim.SimKpiProvider;
import com.v3d.equalcore.internal.provider.impl.sms.SmsProvider;
import com.v3d.equalcore.internal.provider.impl.voice.VoiceKpiProvider;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiKpiProvider;
import com.v3d.equalcore.internal.provider.gps.GpsProvider;
import com.v3d.equalcore.internal.provider.gps.NetworkKpiProvider;
import com.v3d.equalcore.internal.provider.radio.RadioProvider;
import com.v3d.equalcore.internal.provider.application.ApplicationKpiProvider;
import com.v3d.equalcore.internal.provider.battery.BatteryProvider;
import com.v3d.equalcore.internal.provider.coverage.SlmCoverageProvider;
import com.v3d.equalcore.internal.provider.handover.IshoKpiProvider;
import com.v3d.equalcore.internal.provider.mms.MmsProvider;
import com.v3d.equalcore.internal.provider.gps.ScreenKpiProvider;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;
import common.base.config.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The builders below read only their method parameters, not the objects given to the constructor,
 * so a call can merge a configuration other than the one this instance was built with.
 */
public class ServerConfigMerger extends AbstractConfigMerger {

    public ServerConfigMerger(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettingsManager) {
        super(serverConfiguration, privacySettingsManager);
    }

    /**
     * Gives the wrapper's flag and the per-provider list separately: the list is built in every
     * case, so entries can still carry enabled=true while the wrapper flag is false. antiloopState
     * and equalOneConfig must be non-null, because a method is called on each of them.
     */
    public ComponentListConfig buildMergedConfig(EqualoneConfig equalOneConfig, ServerConfiguration currentConfig,
                                                 PrivacySettingsManager privacySettingsManager, ProviderFilter providerFilter,
                                                 MeasureMapConfig viewModel,
                                                 SafeModeState antiloopState) {
        // Both conditions must hold. With consent granted but antiloopState set to anything other
        // than DISABLED, the wrapper is disabled.
        boolean enabled = privacySettingsManager.isReportDataEnabled()
            && antiloopState.equals(SafeModeState.DISABLED);
        return new ComponentListConfig(enabled, this.buildAllProviderConfigs(equalOneConfig, currentConfig, privacySettingsManager, providerFilter, viewModel));
    }

    /**
     * Every builder returns a newly built object, so the list always holds 21 non-null entries in
     * the order of the calls below. Adding, removing or reordering a call shifts the position of
     * every entry after it.
     */
    private ArrayList<Settings2> buildAllProviderConfigs(EqualoneConfig equalOneConfigSetting, ServerConfiguration currentConfig, PrivacySettingsManager ems, ProviderFilter providerFilter, MeasureMapConfig viewModel) {
        ArrayList<Settings2> allConfig = new ArrayList();
        allConfig.add(this.buildSimKpiConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildWifiConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildCallConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildSensorConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildClusterConfig(equalOneConfigSetting, currentConfig, ems, providerFilter));
        allConfig.add(this.buildSimConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildNetworkConfig(currentConfig, ems, providerFilter));
        // Takes no input, so this entry is enabled whatever the consent, filter or configuration.
        allConfig.add(this.buildWifiFlag());
        allConfig.add(this.buildConnectionConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildActivityConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildGpsConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildIshoConfig(currentConfig, ems, providerFilter, viewModel));
        allConfig.add(this.buildCoverageConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildApplicationConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildSmsConfig(currentConfig, ems, providerFilter, viewModel));
        allConfig.add(this.buildMmsConfig(currentConfig, ems, providerFilter, viewModel));
        allConfig.add(this.buildVoiceConfig(currentConfig, ems, providerFilter, viewModel));
        // These two builders take the customer config instead of the provider filter, so the
        // filter has no effect on them.
        allConfig.add(this.buildAppUsageConfig(currentConfig, ems, equalOneConfigSetting));
        allConfig.add(this.buildReportConfig(currentConfig, ems, equalOneConfigSetting));
        allConfig.add(this.buildHandsFreeConfig(currentConfig, ems, providerFilter));
        allConfig.add(this.buildDeviceConfig(equalOneConfigSetting));
        return allConfig;
    }

    /**
     * Throughput reporting needs all of the following: a configuration, report-data consent, an
     * application statistics section, and an slm block with parameters. If any is missing, the
     * default ReportSettings is returned. When the full settings are built, enableThroughput is
     * always true.
     */
    private ReportSettings buildReportConfig(ServerConfiguration current, PrivacySettingsManager ems, EqualoneConfig customerConfig) {
        boolean enableThroughput = false;
        // getConfiguration() is dereferenced without a check, so a non-null configuration must
        // carry a configuration body.
        if (null != current && true == ems.isReportDataEnabled() && null != current.getConfiguration().getApplicationStatistics()) {
            SlmApplicationStatistics slm = current.getConfiguration().getApplicationStatistics().getSlm();
            if (null != slm && null != slm.getApplicationStatisticsParameters()) {
                enableThroughput = true;
                // The third argument is true only when technology detail equals 0, so a value of 1
                // gives false. The last argument comes from getThroughputScreenMode.
                return new ReportSettings(enableThroughput, customerConfig.isUserInterfaceCube(), slm.getApplicationStatisticsParameters().getTechnologyDetail() == 0, this.getThroughputScreenMode(slm));
            } else {
                return new ReportSettings();
            }
        } else {
            return new ReportSettings();
        }
    }

    private TagSettings buildDeviceConfig(EqualoneConfig customerConfig) {
        return new TagSettings(customerConfig.getGateways());
    }

    // -1 when no throughput service is configured
    private int getThroughputScreenMode(SlmApplicationStatistics slm) {
        // A throughput screen value of 1 maps to 2, and any other value, such as 0, maps to 1. The
        // nested null checks come before getScreen(), so that call runs only when both objects
        // exist.
        return null != slm.getApplicationStatisticsServices() && null != slm.getApplicationStatisticsServices().getApplicationStatisticsThroughput() ? (slm.getApplicationStatisticsServices().getApplicationStatisticsThroughput().getScreen() == 1 ? 2 : 1) : -1;
    }

    /**
     * The chain short-circuits from left to right, so each getter runs only after everything
     * before it is known to be non-null. Refresh full is passed before refresh idle here, which is
     * the reverse of buildApplicationConfig.
     */
    private ScanSettings buildAppUsageConfig(ServerConfiguration current, PrivacySettingsManager ems, EqualoneConfig equalOneConfigSetting) {
        boolean cond = null != current && true == ems.isReportDataEnabled() && null != current.getConfiguration().getApplicationStatistics() && null != current.getConfiguration().getApplicationStatistics().getSlm() && null != current.getConfiguration().getApplicationStatistics().getSlm().getApplicationStatisticsParameters() && null != current.getConfiguration().getApplicationStatistics().getSlm().getApplicationStatisticsServices() && null != current.getConfiguration().getApplicationStatistics().getSlm().getApplicationStatisticsServices().getApplicationStatisticsUsage();
        if (cond) {
            ApplicationStatisticsUsage applicationStatisticsUsage = current.getConfiguration().getApplicationStatistics().getSlm().getApplicationStatisticsServices().getApplicationStatisticsUsage();
            return new ScanSettings(true, equalOneConfigSetting.isUserInterfaceCube(), applicationStatisticsUsage.getRefreshFull(), applicationStatisticsUsage.getRefreshIdle());
        } else {
            return new ScanSettings();
        }
    }

    /**
     * The flag builders from here to buildSimKpiConfig share one rule. With a configuration, the
     * flag is consent AND provider allowed by the filter AND at least one service enabled, and a
     * null configuration gives the no-argument flag. This one is gated by BatteryProvider.
     */
    private Settings2 buildSensorConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        return null != serverConfiguration ? new BeaconFlag(privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, BatteryProvider.class) && this.hasAnyServiceEnabled(serverConfiguration)) : new BeaconFlag();
    }

    /**
     * Unlike the neighbouring flag builders, this one skips the any-service check. Consent and
     * HandsFreeEventsProvider passing the filter are enough.
     */
    private Settings2 buildHandsFreeConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        return null != serverConfiguration ? new GpsFlag(privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, HandsFreeEventsProvider.class)) : new GpsFlag();
    }

    private Settings2 buildCallConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        // Gated by NetworkKpiProvider passing the filter.
        return null != serverConfiguration ? new CallFlag(privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, NetworkKpiProvider.class) && this.hasAnyServiceEnabled(serverConfiguration)) : new CallFlag();
    }

    private Settings2 buildSimConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        // Gated by SimKpiProvider passing the filter.
        return null != serverConfiguration ? new VoiceFlag(privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, SimKpiProvider.class) && this.hasAnyServiceEnabled(serverConfiguration)) : new VoiceFlag();
    }

    private Settings2 buildNetworkConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        // Gated by RadioProvider passing the filter.
        return null != serverConfiguration ? new DataFlag(privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, RadioProvider.class) && this.hasAnyServiceEnabled(serverConfiguration)) : new DataFlag();
    }

    private Settings2 buildSimKpiConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        // Gated by ScreenKpiProvider passing the filter. This is the first entry in the merged
        // list.
        return null != serverConfiguration ? new SmsFlag(privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, ScreenKpiProvider.class) && this.hasAnyServiceEnabled(serverConfiguration)) : new SmsFlag();
    }

    /**
     * The enabled flag needs consent, WifiKpiProvider passing the filter and any service enabled.
     * The ISP flag, the wifi mode and the roaming mode are filled in independently of that result.
     */
    private Settings2 buildWifiConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        // getWifi() is dereferenced without a null check, so a server configuration reaching this
        // line must carry a wifi section. The roaming mode is forced to OFF unless reporting in
        // roaming is allowed. RoamingConfig takes the ISP flag before the wifi mode.
        return null != serverConfiguration ? new RoamingConfig(privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, WifiKpiProvider.class) && this.hasAnyServiceEnabled(serverConfiguration), serverConfiguration.getConfiguration().getWifi().isInternetServiceProvider(), privacySettings.isWiFiModeEnabled(), privacySettings.isReportDataEnabledInRoaming() ? ConfigUtils.getRoamingMode(serverConfiguration) : RoamingMode.OFF) : new RoamingConfig();
    }

    /**
     * Gated by ConnectionProvider passing the filter, together with consent and any service
     * enabled.
     */
    private RoamingSettings buildConnectionConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        // RoamingSettings takes the wifi mode before the ISP flag, the reverse of RoamingConfig. The
        // same wifi-section precondition and roaming rule apply.
        return null != serverConfiguration ? new RoamingSettings(privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, ConnectionProvider.class) && this.hasAnyServiceEnabled(serverConfiguration), privacySettings.isWiFiModeEnabled(), serverConfiguration.getConfiguration().getWifi().isInternetServiceProvider(), privacySettings.isReportDataEnabledInRoaming() ? ConfigUtils.getRoamingMode(serverConfiguration) : RoamingMode.OFF) : new RoamingSettings();
    }

    /**
     * providerFilter must be non-null. Every builder calls this only after consent has been
     * checked, so with consent off the filter is never consulted.
     */
    private boolean isProviderEnabled(ProviderFilter providerFilter, Class<? extends BaseKpiProvider> providerClass) {
        return providerFilter.allowsProvider(providerClass);
    }

    /**
     * The configuration passed in must be non-null. Callers reach this only inside their non-null
     * branch.
     */
    private boolean hasAnyServiceEnabled(ServerConfiguration serverConfiguration) {
        return serverConfiguration.hasOneServiceEnabled();
    }

    /**
     * Needs an isho section, and its slm block is then assumed non-null. A missing isho params
     * block gives the default settings, even when ishoEnabled would be true. The voice section,
     * when present, supplies the trigger period.
     */
    private IshoSettings buildIshoConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter,
                                MeasureMapConfig viewModel) {
        if (null != serverConfiguration && null != serverConfiguration.getConfiguration().getIsho()) {
            SlmIsho ishoSlm = serverConfiguration.getConfiguration().getIsho().getSlm();
            // All three conditions must hold: the slm enable flag, consent and IshoKpiProvider
            // passing the filter.
            boolean ishoEnabled = ishoSlm.isEnable() && privacySettings.isReportDataEnabled() && this
                .isProviderEnabled(providerFilter, IshoKpiProvider.class);
            Voice voice = serverConfiguration.getConfiguration().getVoice();
            Long voiceTriggerPeriod;
            if (voice != null) {
                // With a voice section, its slm voice and voice params must be non-null. Only the
                // observation itself is null-checked.
                VoiceObservation voiceObs = voice.getSlmVoice().getVoiceparams().getVoiceObservation();
                if (voiceObs != null) {
                    // The period is multiplied by 1000 in long arithmetic, so a period of 30
                    // becomes 30000. No voice section or no observation leaves the trigger period
                    // null.
                    voiceTriggerPeriod = voiceObs.getPeriod() * 1000L;
                } else {
                    voiceTriggerPeriod = null;
                }
            } else {
                voiceTriggerPeriod = null;
            }

            IshoParams ishoParams = ishoSlm.getIshoParams();
            if (ishoParams != null) {
                EQLog.v("SLM-CONFIG-MERGER",
                    "Return valid ISHO provider config, " + ishoSlm.isEnable() + " | " + privacySettings
                        .isReportDataEnabled() + " | " + this.isProviderEnabled(providerFilter, IshoKpiProvider.class));
                // The survey tests use target index -1, the same as the sms, mms and voice
                // builders.
                return new IshoSettings(ishoEnabled, ishoParams.isDuplicate(),
                    ishoParams.getDuplicatetime(), voiceTriggerPeriod, buildSurveyTests(ishoSlm.getSurveyTest(), -1, viewModel), resolveGpsConfig(ishoSlm.getGps()));
            } else {
                EQLog.v("SLM-CONFIG-MERGER",
                    "Return default ISHO Provider config, " + ishoSlm.isEnable() + " | " + privacySettings
                        .isReportDataEnabled() + " | " + this.isProviderEnabled(providerFilter, IshoKpiProvider.class));
                return new IshoSettings();
            }
        } else {
            // Reached when the configuration is null or it has no isho section.
            EQLog.v("SLM-CONFIG-MERGER", "Reset ISHO Provider config");
            return new IshoSettings();
        }
    }

    /**
     * Activity reporting also needs location permission and the gps section's location activity
     * type to be enabled. The gps section itself must be non-null, because only the activity type
     * is null-checked before isEnable() is called.
     */
    private FlagSettings buildActivityConfig(ServerConfiguration current, PrivacySettingsManager sm, ProviderFilter providerFilter) {
        if (null != current) {
            boolean activityEnabled = sm.isReportDataEnabled()
                && sm.isLocationEnabled() && this.isProviderEnabled(providerFilter, ActivityKpiProvider.class) && this.hasAnyServiceEnabled(current) && null != current.getConfiguration().getGps()
                .getLocationActivityType() && current.getConfiguration().getGps().getLocationActivityType().isEnable();
            return new FlagSettings(activityEnabled);
        } else {
            return new FlagSettings(false);
        }
    }

    private LimitSettings buildGpsConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        // A non-null configuration must carry a gps section, because both getGps() calls here are
        // unchecked.
        if (null != serverConfiguration) {
            // The server's gps status acts as a second switch. If the gps section has enable false
            // but the status equals 1, GPS is still enabled, provided consent, location permission
            // and the filter allow it. Unlike most builders, there is no any-service check here.
            boolean gpsEnabled = privacySettings.isReportDataEnabled()
                && privacySettings.isLocationEnabled() && this.isProviderEnabled(providerFilter, GpsProvider.class) && (serverConfiguration.getConfiguration().getGps().isEnable()
                || serverConfiguration.getConfiguration().getGpsStatus() == 1);
            // The mode is read and passed even when GPS ends up disabled.
            int gpsMode = serverConfiguration.getConfiguration().getGps().getMode();
            return new LimitSettings(gpsEnabled, gpsMode);
        } else {
            return new LimitSettings();
        }
    }

    /**
     * Needs a coverage section. Its slm block and coverage params are then dereferenced without
     * checks.
     */
    private CoverageSettings buildCoverageConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter) {
        if (null != serverConfiguration && null != serverConfiguration.getConfiguration().getCoverage()) {
            SlmCoverage coverageSlm = serverConfiguration.getConfiguration().getCoverage().getSlm();
            CoverageParams coverageParams = coverageSlm.getCoverageParams();
            boolean coverageEnabled = coverageSlm.isEnable() && privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, SlmCoverageProvider.class);
            // The arguments are passed in this order: monitored technology, RSSI max, min and
            // offset, lost-coverage flag, location speed, variation time, and GPS config.
            return new CoverageSettings(coverageEnabled, coverageParams.getTechnomonitored(), coverageParams.getRssimax(), coverageParams.getRssimin(), coverageParams.getRssioffset(), coverageParams.isLostcoverage(), coverageParams.getLocationspeed(), coverageParams.getVariationtime(), resolveGpsConfig(coverageSlm.getGps()));
        } else {
            return new CoverageSettings();
        }
    }

    /**
     * Needs an application section. Its slm block, params and monitored-application list are then
     * assumed non-null.
     */
    private CellSettings buildApplicationConfig(ServerConfiguration current, PrivacySettingsManager ems, ProviderFilter providerFilter) {
        if (null != current && null != current.getConfiguration().getApplication()) {
            SlmApplicationUsage slmApplicationUsage = current.getConfiguration().getApplication().getSlm();
            boolean statusEnabled = slmApplicationUsage.isEnable() && ems.isReportDataEnabled() && this.isProviderEnabled(providerFilter, ApplicationKpiProvider.class);
            ApplicationParams applicationParams = slmApplicationUsage.getApplicationParams();
            // An empty monitored list gives the default settings, even if statusEnabled is true.
            // For example, two monitored apps produce a CellSettings carrying two entries. Refresh
            // idle is passed before refresh full.
            return applicationParams.getMonitoredApplication().size() > 0 ? new CellSettings(statusEnabled, applicationParams.getRefreshidle(), applicationParams.getRefreshfull(), this.buildMonitoredApps(applicationParams.getMonitoredApplication()), resolveGpsConfig(slmApplicationUsage.getGps())) : new CellSettings();
        } else {
            return new CellSettings();
        }
    }

    /**
     * Needs an sms section, whose slm block is assumed non-null. The enabled flag is the slm flag
     * AND consent AND SmsProvider passing the filter.
     */
    private ServiceConfig buildSmsConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter, MeasureMapConfig viewModel) {
        if (null != serverConfiguration && null != serverConfiguration.getConfiguration().getSms()) {
            Slm smsSlm = serverConfiguration.getConfiguration().getSms().getSlm();
            return new ServiceConfig(smsSlm.isEnable() && privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, SmsProvider.class), this.buildSurveyTests(smsSlm.getSurveyTest(), -1, viewModel), resolveGpsConfig(smsSlm.getGps()));
        } else {
            return new ServiceConfig();
        }
    }

    /**
     * Follows the same pattern as the sms builder, using the mms section and MmsProvider.
     */
    private ProfileSettings buildMmsConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter, MeasureMapConfig viewModel) {
        if (null != serverConfiguration && null != serverConfiguration.getConfiguration().getMms()) {
            Slm mmsSlm = serverConfiguration.getConfiguration().getMms().getSlm();
            return new ProfileSettings(mmsSlm.isEnable() && privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, MmsProvider.class), this.buildSurveyTests(mmsSlm.getSurveyTest(), -1, viewModel), resolveGpsConfig(mmsSlm.getGps()));
        } else {
            return new ProfileSettings();
        }
    }

    /**
     * Needs a voice section, whose slm voice, voice params and status calculation must all be
     * non-null. The rule set is built even when isEnabled is false.
     */
    private ProfileConfig buildVoiceConfig(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings, ProviderFilter providerFilter, MeasureMapConfig viewModel) {
        if (null != serverConfiguration && null != serverConfiguration.getConfiguration().getVoice()) {
            SlmVoice voiceSlm = serverConfiguration.getConfiguration().getVoice().getSlmVoice();
            boolean isEnabled = voiceSlm.isEnable() && privacySettings.isReportDataEnabled() && this.isProviderEnabled(providerFilter, VoiceKpiProvider.class);
            VoiceRuleSet ruleSet = this.buildStatusCalculation(voiceSlm.getVoiceparams().getStatusCalculation());
            return new ProfileConfig(isEnabled, ruleSet, this.buildSurveyTests(voiceSlm.getSurveyTest(), -1, viewModel), resolveGpsConfig(voiceSlm.getGps()));
        } else {
            return new ProfileConfig();
        }
    }

    /**
     * Maps each rule's priority to its rule id. If two rules share a priority, the later one
     * overwrites the earlier: rules (id 3, priority 1) and (id 5, priority 1) give {1=5}. Ids are
     * not resolved here, so rules that buildRuleMap drops still appear in this map.
     */
    private HashMap<Integer, Integer> buildPriorityMap(Rules rules) {
        HashMap<Integer, Integer> rulePriorities = new HashMap(rules.getRule().size());
        Iterator ruleIterator = rules.getRule().iterator();

        while (ruleIterator.hasNext()) {
            Rule rule = (Rule) ruleIterator.next();
            rulePriorities.put(rule.getPriority(), rule.getId());
        }

        return rulePriorities;
    }

    /**
     * Maps each rule id to a VoiceRule holding the resolved index, the rule's arguments keyed by
     * argument id, and a new evaluator. If ids or argument ids repeat, the last one wins.
     */
    private HashMap<Integer, VoiceRule> buildRuleMap(Rules rules) {
        HashMap<Integer, VoiceRule> modelRules = new HashMap<>();
        // A single resolver is shared by every rule in this call.
        RuleIndexResolver indexResolver = new RuleIndexResolver();
        Iterator ruleIterator = rules.getRule().iterator();

        while (ruleIterator.hasNext()) {
            Rule rule = (Rule) ruleIterator.next();

            try {
                // If resolve throws, nothing is stored for this rule, so this map can hold fewer
                // entries than the priority map.
                int ruleIndex = indexResolver.resolve(rule.getId());
                HashMap<String, String> ruleArgs = new HashMap<>();
                Iterator argIterator = rule.getRuleArg().iterator();

                while (argIterator.hasNext()) {
                    RuleArg arg = (RuleArg) argIterator.next();
                    ruleArgs.put(arg.getId(), arg.getValue());
                }

                modelRules.put(rule.getId(),
                    new VoiceRule(ruleIndex, ruleArgs, new VoiceStatusEvaluator()));
            } catch (ConfigurationParsingException exception) {
                // The failure is only logged at warning level, and the remaining rules are still
                // processed.
                EQLog.w("SLM-CONFIG-MERGER", exception.getMessage());
            }
        }

        return modelRules;
    }

    /**
     * Both maps are built from the same Rules object, which must be non-null, as must the status
     * calculation.
     */
    private VoiceRuleSet buildStatusCalculation(StatusCalculation voiceStatusCalculation) {
        return new VoiceRuleSet(this.buildRuleMap(voiceStatusCalculation.getRules()),
            this.buildPriorityMap(voiceStatusCalculation.getRules()),
            voiceStatusCalculation.getRadioextratime(),
            voiceStatusCalculation.isForcesuccess(),
            voiceStatusCalculation.isEnable());
    }

    /**
     * Produces one entry per monitored application, in list order, each carrying its regex,
     * activity and survey id.
     */
    private ArrayList<CellLocation2> buildMonitoredApps(ArrayList<MonitoredApplication> monitoredApplications) {
        ArrayList<CellLocation2> appDetectionEntries = new ArrayList();
        Iterator applicationIterator = monitoredApplications.iterator();

        while (applicationIterator.hasNext()) {
            MonitoredApplication monitoredApplication = (MonitoredApplication) applicationIterator.next();
            appDetectionEntries.add(new CellLocation2(monitoredApplication.getRegex(), monitoredApplication.getActivity(), monitoredApplication.getSurveyid()));
        }

        return appDetectionEntries;
    }

    /**
     * Each survey test's id is looked up in viewModel, and ids with no entry are skipped. Results
     * are keyed by test status, so two found tests sharing a status keep only the later one.
     * surveyTests must be non-null.
     */
    private HashMap<String, CellProfile> buildSurveyTests(List<SurveyTest> surveyTests, int targetID, MeasureMapConfig viewModel) {
        HashMap<String, CellProfile> surveyTestRules = new HashMap();
        Iterator surveyTestIterator = surveyTests.iterator();

        while (surveyTestIterator.hasNext()) {
            SurveyTest surveyTest = (SurveyTest) surveyTestIterator.next();

            CellProfile surveyProfile = viewModel.getEntry(surveyTest.getId());
            if (surveyProfile != null) {
                // targetID is handed to copyWithIndex along with the found profile. Every caller
                // in this class passes -1.
                surveyTestRules.put(surveyTest.getStatus(), copyWithIndex(surveyProfile, targetID));
            }
        }

        return surveyTestRules;
    }

    private WifiFlag buildWifiFlag() {
        return new WifiFlag(true);
    }

    /**
     * The customer folder serves as the default type. A null configuration gives disabled settings
     * with version -1 and the folder as type. The last argument is raw consent, passed separately
     * from the enabled flag.
     */
    private ClusterSettings buildClusterConfig(EqualoneConfig customerConfig, ServerConfiguration serverConfiguration, PrivacySettingsManager ems, ProviderFilter providerFilter) {
        String clientID = customerConfig.getFolder();
        if (null != serverConfiguration) {
            boolean dqaEnabled = ems.isReportDataEnabled() && this.isProviderEnabled(providerFilter, DeviceInformationProvider.class) && this.hasAnyServiceEnabled(serverConfiguration);
            ClusterIdProvider clusterIdProvider = customerConfig.getClusterIdProvider();
            long dqaVersion = serverConfiguration.getConfiguration().getVersion();
            // A server-supplied dqatype takes precedence. When it is null, the customer folder
            // value is used in its place.
            String dqaType = null != serverConfiguration.getConfiguration().getDqatype() ? serverConfiguration.getConfiguration().getDqatype() : clientID;
            return new ClusterSettings(dqaEnabled, dqaVersion, dqaType, clusterIdProvider, ems.isReportDataEnabled());
        } else {
            return new ClusterSettings(false, -1L, clientID, customerConfig.getClusterIdProvider(), ems.isReportDataEnabled());
        }
    }
}
