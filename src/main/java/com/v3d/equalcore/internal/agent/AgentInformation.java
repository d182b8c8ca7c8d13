/*
 * Answers agent configuration and status queries by delegating to collaborators passed into the
 * constructor. Configuration values come from the ScanConfig returned by getConfig() and from
 * named configs found in the EngineSnapshot. Protection state comes from GuardEngine rules looked
 * up by the numeric ids 1001, 1002 and 1003. Live conditions are built from KPI parts that the
 * ProviderService fills in. Cluster ids go through ClusterIdManager and coupons through the
 * ManagerRegistry's coupon spooler. start() broadcasts when a newer agent version is configured
 * and then asks for the cluster id once.
 */
package com.v3d.equalcore.internal.agent;

import android.content.Context;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.EQAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.result.data.full.EQLiveData;
import com.v3d.equalcore.external.manager.result.enums.EQLiveDataEnum;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.ConfigListener;
import com.v3d.equalcore.internal.PermissionsObserver;
import com.v3d.equalcore.internal.agent.cluster.ClusterIdGenerator;
import com.v3d.equalcore.internal.agent.cluster.imei.ImeiClusterIdGenerator;
import com.v3d.equalcore.internal.agent.cluster.ssaid.SsaidClusterIdGenerator;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.coupon.CouponListener;
import com.v3d.equalcore.internal.coupon.CouponSpooler;
import com.v3d.equalcore.internal.engine.ConfigurationListener;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.engine.guard.GuardEngine;
import com.v3d.equalcore.internal.guard.rules.BatteryProtectionRule;
import com.v3d.equalcore.internal.guard.rules.BatteryThreshold;
import com.v3d.equalcore.internal.guard.rules.ProtectionRule;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.kpi.part.MultiSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.WifiAccessPointsKpiPart;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.api.AgentConfiguration;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.wifi.WiFiChannels;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.BundleBuilder;
import com.v3d.equalcore.internal.utils.PackageInfoUtils;
import com.v3d.equalcore.internal.utils.StringUtils;
import com.v3d.equalcore.internal.utils.anonymous.AnonymousFilterMapper;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentInformation extends AbstractManager<ScanConfig> implements AgentConfiguration {

    public final EngineSnapshot configManager;
    public final LicenseManager agentIdentity;
    public final GuardEngine protectionManager;
    public final ProviderService kpiProvider;
    public final ManagerRegistry activationManager;
    /**
     * Held weakly, so get() can return null once the referent is collected; every use below checks
     * for null before calling it.
     */
    public final WeakReference<PermissionsObserver> eqCoreRef;
    /**
     * Also weak; registerListener drops the listener when this reference has been cleared.
     */
    public final WeakReference<ConfigListener> eventListenerRef;
    public final BroadcastSender broadcaster;
    public final ClusterIdManager clusterManager;
    public final KpiAnonymousFilter anonymousFilter;
    public final BatteryThreshold batteryProtectionController;

    public AgentInformation(Context mContext, ScanConfig config, EngineSnapshot configManager, ClusterIdManager clusterIdManager, KpiAnonymousFilter anonymousFilter, LicenseManager agentIdentity, GuardEngine protectionManager, ProviderService kpiProvider, ManagerRegistry activationManager, WeakReference<PermissionsObserver> eqCoreRef, WeakReference<ConfigListener> eventListenerRef, BroadcastSender broadcaster, BatteryThreshold batteryProtectionController) {
        super(mContext, config);

        this.configManager = configManager;
        this.agentIdentity = agentIdentity;
        this.protectionManager = protectionManager;
        this.kpiProvider = kpiProvider;
        this.activationManager = activationManager;
        this.eqCoreRef = eqCoreRef;
        this.eventListenerRef = eventListenerRef;
        this.broadcaster = broadcaster;
        this.clusterManager = clusterIdManager;
        this.anonymousFilter = anonymousFilter;
        this.batteryProtectionController = batteryProtectionController;
    }

    /**
     * True only when the observer is still reachable and reports the kernel state given by the
     * three codes passed here; a collected observer counts as false.
     */
    private boolean startInternal() {
        PermissionsObserver permissionsObserver = eqCoreRef.get();
        return (permissionsObserver != null && permissionsObserver.isInKernelState(2, 1, 0));
    }

    @Override
    public void registerListener(ConfigurationListener listener) {
        // When the ConfigListener is gone, the listener is not queued or kept, so it never
        // receives onConfigReady.
        ConfigListener listenerWR = eventListenerRef.get();
        if (listenerWR != null) {
            listenerWR.onConfigReady(listener);
        }
    }

    @Override
    public boolean activateBatteryProtection() {
        // Rule 1001 is the battery rule; it is cast to BatteryProtectionRule so it can be queried
        // for a low level and then activated.
        BatteryProtectionRule brcs = (BatteryProtectionRule) protectionManager.getRuleById(1001);
        // All three must hold: protection enabled in config, the rule registered, and the battery
        // currently low; otherwise nothing is activated and false is returned.
        if (isBatteryProtectionEnabled() && brcs != null && brcs.isCurrentLevelLow()) {
            brcs.activateBatteryProtection();
            return true;
        }
        return false;
    }

    @Override
    public void alertPermissionsChange() {
        // The base handling runs first, and then the IMEI-based cluster id generator is refreshed.
        super.alertPermissionsChange();
        clusterManager.refreshImeiGenerator();
    }

    @Override
    public void stop(EQKpiEvents oracle) {}

    @Override
    public int getAbsoluteMaxSizeDefinedForSpooler() {
        // -1 is returned when there is no "spooler_manager" config or when any exception occurs,
        // including a ClassCastException if the found config is not a ProbeConfig.
        int absoluteMaxDefined = -1;
        try {
            ProbeConfig myProbeItem = (ProbeConfig) this.configManager.findConfig("spooler_manager");
            if (myProbeItem != null) {
                absoluteMaxDefined = myProbeItem.getAbsoluteMaxSize();
            }
        } catch (Exception ignored) {

        }
        return absoluteMaxDefined;
    }

    @Override
    public List<EQAnonymousFilter> getAllFieldsNotAnonymised() {
        List<EQAnonymousFilter> filters = new ArrayList<>();
        // Each internal filter is mapped to its public form; filters the mapper returns null for
        // are skipped, so the list can be shorter than the source or empty.
        for (AnonymousFilter filter : anonymousFilter.getAnonymousFilters()) {
            EQAnonymousFilter myFilter = AnonymousFilterMapper.toEqualFilter(filter);
            if (myFilter != null) {
                filters.add(myFilter);
            }
        }
        return filters;
    }

    @Override
    public int getBatteryProtectionDisableDelay() {
        return batteryProtectionController.getLevel();
    }

    @Override
    public int getBatteryProtectionLevel() {
        return getConfig().getBatteryProtectionLevel();
    }

    @Override
    public String getClusterId() {
        return this.clusterManager.getClusterIdOrNull();
    }

    @Override
    public ClusterStatus getClusterStatus() {
        return this.configManager.getClusterStatus();
    }

    @Override
    public int getConfigurationId() {
        return getConfig().getConfigurationId();
    }

    @Override
    public long getConfigurationTimestamp() {
        return getConfig().getConfigurationTimestamp();
    }

    @Override
    public EQLiveData getCurrentConditions(EQLiveDataEnum... liveData) {
        // -1 selects the default, non-slot-specific lookup in the overload below.
        return getCurrentConditions(-1, liveData);
    }

    @Override
    public EQLiveData getCurrentConditions(int phoneSlot, EQLiveDataEnum... liveData) {
        EQLiveDataImpl result = new EQLiveDataImpl();
        // A null array gives an empty EQLiveDataImpl. A repeated enum value refills that part and
        // overwrites the earlier one.
        if(liveData != null) {
            for (EQLiveDataEnum cond : liveData) {
                switch (cond) {
                    case WIFI:
                        result.setWiFi(this.kpiProvider.fillKpi(new EQWiFiKpiPart()));
                        break;
                    case GATEWAY:
                        result.setGateway(this.kpiProvider.fillKpi(new GatewayKpiPart()));
                        break;
                    case SIM:
                        // With -1 the default SIM is filled; any other value is passed to
                        // fillKpiForSlot as the slot index.
                        if(phoneSlot == -1) {
                            result.setSim(this.kpiProvider.fillKpi(new EQSimKpiPart()));
                        } else {
                            result.setSim(this.kpiProvider.fillKpiForSlot(phoneSlot, new EQSimKpiPart()));
                        }
                        // Regardless of phoneSlot, the per-SIM list from a MultiSimKpiPart is also
                        // filled and copied into a new ArrayList for setSims.
                        MultiSimKpiPart multiSimPart = new MultiSimKpiPart();
                        this.kpiProvider.fillKpi(multiSimPart);
                        result.setSims(new ArrayList<>(multiSimPart.getSimKpiParts()));
                        break;
                    case RADIO:
                        if(phoneSlot == -1) {
                            result.setRadio(this.kpiProvider.fillKpi(new EQRadioKpiPart()));
                        } else {
                            result.setRadio(this.kpiProvider.fillKpiForSlot(phoneSlot, new EQRadioKpiPart()));
                        }
                        break;
                    case LOCATION:
                        result.setLocation(this.kpiProvider.fillKpi(new EQGpsKpiPart()));
                        break;
                    case BATTERY:
                        result.setBattery(this.kpiProvider.fillKpi(new EQBatteryKpiPart()));
                        break;
                    case WIFI_ACCESS_POINTS:
                        // The channel set, the two -70 values, the two 15 values and the counters
                        // flag are fixed here and are not taken from configuration.
                        result.setWifiAccessPoints(this.kpiProvider.fillKpiWithCountersFlag(new WifiAccessPointsKpiPart(),
                                WiFiChannels.DEFAULT,
                                -70, -70,
                                15, 15, true));
                        break;
                    case NETWORK_INFORMATION:
                        EQIpAddressKpiPart ipAddressKpi = new EQIpAddressKpiPart();
                        // The return value is ignored; the fields are read back from ipAddressKpi
                        // afterwards, so this relies on fillKpi filling the part it is given.
                        kpiProvider.fillKpi(ipAddressKpi);
                        NetworkInformation networkInformation = new NetworkInformation();
                        networkInformation.setInternetServiceProvider(ipAddressKpi.getInternetServiceProvider());
                        networkInformation.setPrivateIpAddress(ipAddressKpi.getProtoPrivateIpAddress());
                        networkInformation.setProtocolPrivateIpAddress(ipAddressKpi.getProtoProtocolPrivateIpAddress());
                        networkInformation.setPublicIpAddress(ipAddressKpi.getProtoPublicIpAddress());
                        networkInformation.setProtocolPublicIpAddress(ipAddressKpi.getProtoProtocolPublicIpAddress());
                        result.setNetworkInformation(networkInformation);
                        break;
                    // Any other enum value leaves its part of the result unset.
                    default:
                        break;
                }
            }
        }

        return result;
    }

    @Override
    public URL getDownloadUrlAgent() {
        return getConfig().getEndpoint();
    }

    @Override
    public String getDqaId() {
        return agentIdentity.getStoredInfo().getDqaId();
    }

    @Override
    public String getFolder() {
        return agentIdentity.getStoredInfo().getFolder();
    }

    @Override
    public int getMaxDurationDefinedForSpooler() {
        // Same pattern as the absolute size: -1 when the spooler config is absent, not a
        // ProbeConfig, or throws.
        int maxDuration = -1;
        try {
            ProbeConfig probeConfig = (ProbeConfig) configManager.findConfig("spooler_manager");
            if(probeConfig != null) {
                maxDuration = probeConfig.getMaxDuration();
            }
        } catch(Exception ignored) {

        }
        return maxDuration;
    }

    @Override
    public int getRelativeMaxSizeDefinedForSpooler() {
        // The variable holds the relative max size despite its name; -1 is the fallback in the
        // same cases as the other spooler getters.
        int timeout = -1;
        try {
            ProbeConfig probeConfig = (ProbeConfig) configManager.findConfig("spooler_manager");
            if(probeConfig != null) {
                timeout = probeConfig.getRelativeMaxSize();
            }
        } catch(Exception ignored) {

        }
        return timeout;
    }

    @Override
    public String getSMSCGatewayNumber() {
        // Null unless the options report success, in which case the options message is returned as
        // the number.
        return configManager.getOptions().isSuccess() ? configManager.getOptions().getMessage() : null;
    }

    @Override
    public ArrayList<EQOnClickStepDetail> getScenarioChainedTests() {
        // Empty when there is no "scenario_manager" config or any exception occurs; steps added
        // before an exception are kept.
        ArrayList<EQOnClickStepDetail> allSteps = new ArrayList<>();
        try {
            ScenarioConfig scenarioConfig = (ScenarioConfig) configManager.findConfig("scenario_manager");

            if (scenarioConfig != null) {
                // The loop type is the scenario-model ScenarioConfig, a different class from the
                // rule ScenarioConfig imported above; steps are appended scenario by scenario in
                // list order.
                for (com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig scenario : scenarioConfig.getScenarios()) {
                    allSteps.addAll(scenario.getSteps());
                }
            }
        } catch(Exception ignored) {
        }

        return allSteps;
    }

    @Override
    public URL getServerURL() {
        return this.configManager.getSettings().getPrimaryUrl();
    }

    @Override
    public boolean isBatteryProtectionActive() {
        // Active means the guard engine's currently active service id is 1001, the same id used
        // for the battery rule.
        return protectionManager.getActiveServiceId() == 1001;
    }

    @Override
    public boolean isBatteryProtectionEnabled() {
        return getConfig().isEnabled();
    }

    @Override
    public boolean isIdleDataCollect() {
        return getConfig().isIdleDataCollect();
    }

    @Override
    public boolean isLicenseActive() {
        return getConfig().isVerbose();
    }

    @Override
    public boolean isLocationEnabledFromConfiguration(EQService service, EQServiceMode testMode) {
        // Ignores both arguments and returns false.
        return false;
    }

    @Override
    public boolean isLocationEnabledFromGlobalConfiguration() {
        return getConfig().isLocationEnabled();
    }

    /**
     * @return true if roaming mode is not OFF.
     */
    @Override
    public boolean isReportDataEnabledInRoaming() {
        return getConfig().getRoamingMode() != RoamingMode.OFF;
    }

    @Override
    public boolean isRoamingProtectionActive() {
        ProtectionRule protectionRule = protectionManager.getRuleById(1002);
        // Active means the rule 1002 is registered and reports state 0; an absent rule gives
        // false.
        return (protectionRule != null && protectionRule.getState() == 0);
    }

    @Override
    public boolean isRoamingProtectionEnabled() {
        // Exact inverse of the roaming check above, so this is true only when the roaming mode is
        // OFF.
        return !isReportDataEnabledInRoaming();
    }

    @Override
    public boolean isSchedulingProtectionActive() {
        ProtectionRule protectionRule = protectionManager.getRuleById(1003);
        // Same check as the roaming rule, applied to rule 1003.
        return (protectionRule != null && protectionRule.getState() == 0);
    }

    @Override
    public boolean isServiceActive(EQServiceMode mode, EQService service) {
        return getConfig().getSettings().isServiceActive(mode, service);
    }

    @Override
    public void setBatteryProtectionDisableDelay(int delay) {
        // The state check runs before the argument check, so a bad delay in a bad core state gets
        // IllegalStateException.
        if (!startInternal()) {
            throw new IllegalStateException("Can't access this method, bad EQCore status");
        }

        // Values below 5 are rejected: 3 throws IllegalArgumentException, while 5 and above are
        // passed to setLevel.
        if (delay < 5) {
            throw new IllegalArgumentException("Delay value must be inferior to 5 seconds");
        }

        batteryProtectionController.setLevel(delay);
    }

    @Override
    public void setClusterId(final String clusterId) {
        clusterManager.handleNewId(clusterId);
    }

    @Override
    public boolean shouldBeAnonymous(EQAnonymousFilter... filters) {
        List<AnonymousFilter> myfilters = new ArrayList<>();
        // Each public filter is converted to its internal form before the anonymous filter is
        // asked. With no filters, an empty array is passed.
        for (EQAnonymousFilter filter : filters) {
            myfilters.add(AnonymousFilterMapper.toAnonymousFilter(filter));
        }
        return anonymousFilter.shouldBeAnonymous(myfilters.toArray(new AnonymousFilter[0]));
    }

    @Override
    public void start() {
        // The configured last version is compared with the installed package version code; for
        // example 120 against 118 triggers the broadcast, while equal or lower values do not.
        int newVersion = getConfig().getLastVersion();
        int currentVersion = PackageInfoUtils.getVersionCode(mContext);

        // We've found a version of the agent that is more recent than the current one, let the application know
        if (newVersion > currentVersion && getConfig().getEndpoint() != null) {
            EQLog.i("SDK-EQ-MAIN", "a new version is available (" + newVersion + ")");
            broadcaster.sendBroadcastWithExtras(
                    mContext,
                    "com.v3d.equalone.ACTION_NEW_AGENT_AVAILABLE",
                    new BundleBuilder()
                            .put("com.v3d.eqcore.equalone.EXTRA_VERSION", StringUtils.emptyString(getConfig().getLastVersion()))
                            .put("com.v3d.eqcore.equalone.EXTRA_URL", getConfig().getEndpoint().toExternalForm())
                            .getBundle());
        }

        try {
            // The id is requested with true, and its value is discarded. Generation failures for
            // IMEI, SSAID, a missing permission or a missing algorithm are swallowed so start()
            // finishes normally.
            clusterManager.getClusterId(true);
        } catch(ImeiClusterIdGenerator.InvalidImeiException | ImeiClusterIdGenerator.MissingPermissionException | ClusterIdGenerator.MissingAlgorithmException | SsaidClusterIdGenerator.InvalidSsaidException ignored) {
        }
    }

    @Override
    public void putValue(String couponText, final CouponListener listener) {
        CouponSpooler couponManager = activationManager.getCouponManager();
        // When there is no coupon manager or no listener, the call returns without any callback.
        if (couponManager != null && listener != null) {
            // Check if input is not empty
            if (couponText == null || couponText.length() == 0) {
                EQLog.i("SDK-EQ-MAIN", "Empty Coupon");
                listener.onError(new EQTechnicalException(0, " Empty Coupon"));
            }
            else {
                // Check if coupon is alphanumeric
                Pattern p = Pattern.compile("^[a-zA-Z0-9]*$");
                Matcher m = p.matcher(couponText);
                if (m.find()) {
                    // Only texts that pass the check are sent; true is passed on to sendCoupon
                    // with the listener.
                    couponManager.sendCoupon(couponText, listener, true);
                }
                else {
                    EQLog.i("SDK-EQ-MAIN", "Fail Alphanum");
                    listener.onError(new EQTechnicalException(0, " Fail Alphanum"));
                }
            }
        }
    }

    @Override
    public String getName() {
        // Fixed identifier for this manager.
        return "AGENT-INFORMATION";
    }

    @Override
    public String getAgentVersion() {
        return "9.5.1.1";
    }

}
