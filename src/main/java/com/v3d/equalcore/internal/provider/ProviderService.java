/*
 * Builds the KPI providers from a component-list configuration and routes every KPI request to the
 * provider that owns it. Each provider id is offered to createProvider, and a provider is created
 * only when the config holds the component its case checks for. addProvider then records the
 * provider under its id, maps each KPI class name it declares to that id in kpiProviderIds, and
 * maps each event it subscribes to in eventProviders. Start, stop, fill and compute calls resolve
 * a part's class name through those maps, while SIM, multi-SIM, radio and radio-event parts are
 * served directly from infoHub and eventHandler. infoHub's callback feeds dispatchSnapshot, which
 * merges radio, SIM, wifi and battery data into one snapshot for kpiDispatcher. start runs
 * providers in ascending id order after registering infoHub, stop runs them in descending order
 * and then unregisters it, and updateConfiguration swaps in a rebuilt provider wherever its
 * settings changed.
 */
package com.v3d.equalcore.internal.provider;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.gateway.callback.GatewayDataFetcherSelectorCallback;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.raw.RawGateway;
import com.v3d.android.library.logger.EQLog;
import com.v3d.android.library.radio.radio.model.RadioInformation;
import com.v3d.android.library.radio.sim.SimInformationExtended;
import com.v3d.android.library.radio.sim.SimInformationProvider;
import com.v3d.eps.ServicesAvailability;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.agent.ClusterIdManager;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.cache.CacheManager;
import com.v3d.equalcore.internal.configuration.model.settings.BeaconFlag;
import com.v3d.equalcore.internal.configuration.model.settings.CallFlag;
import com.v3d.equalcore.internal.configuration.model.settings.CellSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.settings.FlagSettings;
import com.v3d.equalcore.internal.configuration.model.settings.GpsFlag;
import com.v3d.equalcore.internal.configuration.model.settings.LimitSettings;
import com.v3d.equalcore.internal.configuration.model.provider.CoverageSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileSettings;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.internal.configuration.model.settings.ReportSettings;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ScanSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ServiceConfig;
import com.v3d.equalcore.internal.configuration.model.settings.TagSettings;
import com.v3d.equalcore.internal.configuration.model.provider.IshoSettings;
import com.v3d.equalcore.internal.configuration.model.settings.VoiceFlag;
import com.v3d.equalcore.internal.configuration.model.settings.WifiFlag;
import com.v3d.equalcore.internal.configuration.model.rule.ComponentListConfig;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQRadioEventKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.MultiSimKpiPart;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.provider.cache.KpiSnapshotCache;
import com.v3d.equalcore.internal.provider.radio.convert.RadioKpiMapper;
import com.v3d.equalcore.internal.provider.sim.convert.SimKpiFiller;
import com.v3d.equalcore.internal.provider.gps.GpsProvider;
import com.v3d.equalcore.internal.provider.gps.NetworkKpiProvider;
import com.v3d.equalcore.internal.provider.gps.ScreenKpiProvider;
import com.v3d.equalcore.internal.provider.application.ApplicationKpiProvider;
import com.v3d.equalcore.internal.provider.battery.BatteryProvider;
import com.v3d.equalcore.internal.provider.coverage.SlmCoverageProvider;
import com.v3d.equalcore.internal.provider.custom.CustomKpiProvider;
import com.v3d.equalcore.internal.provider.handover.IshoKpiProvider;
import com.v3d.equalcore.internal.provider.mms.MmsProvider;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.radio.filter.RadioInformationFilter;
import com.v3d.equalcore.internal.provider.impl.applications.usage.ApplicationUsageProvider;
import com.v3d.equalcore.internal.provider.impl.applications.volume.ApplicationVolumeProvider;
import com.v3d.equalcore.internal.provider.impl.connection.ConnectionProvider;
import com.v3d.equalcore.internal.provider.impl.device.DeviceInformationProvider;
import com.v3d.equalcore.internal.provider.impl.gateway.GatewayKpiProvider;
import com.v3d.equalcore.internal.provider.impl.handsfree.HandsFreeEventsProvider;
import com.v3d.equalcore.internal.provider.impl.locationservice.activity.ActivityKpiProvider;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.provider.impl.sms.SmsProvider;
import com.v3d.equalcore.internal.provider.impl.voice.VoiceProviderFactory;
import com.v3d.equalcore.internal.provider.impl.wifi.ChannelOverlapAnalyzer;
import com.v3d.equalcore.internal.provider.impl.wifi.MacAddressReader;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanResultCache;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanResultConverter;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiAccessPointScanner;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiKpiProvider;
import com.v3d.equalcore.internal.scheduler.TaskManager;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.tasks.Releasable;
import com.v3d.equalcore.internal.utils.WiFiUtils;
import com.v3d.equalcore.internal.utils.ip.IpModelCache;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import com.v3d.equalcore.internal.utils.d0.PreferenceStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service that provides all Kpi provider instances
 *
 */
public class ProviderService extends AbstractManager<ComponentListConfig> implements Releasable {

    /**
     * Kpi providers TAG
     */
    private static final String TAG = "V3D-EQ-KPI-PROVIDER";

    /**
     * Provider map
     */
    public final ConcurrentHashMap<String, BaseKpiProvider> providers = new ConcurrentHashMap<>();

    /**
     * Map Kpi name / Provider Identifier
     */
    public final ConcurrentHashMap<String, String> kpiProviderIds = new ConcurrentHashMap<>();

    /**
     * Map Events Type / Provider
     */
    public final HashMap<EQKpiEvents, BaseKpiProvider> eventProviders = new HashMap<>();

    /**
     * Converter for radio information
     */
    public final RadioKpiMapper snapshotStore;

    /**
     * Converter for sim information
     */
    public final SimKpiFiller statsStore;

    /**
     * Shared snapshot cache
     */
    public final KpiSnapshotCache contextHelper;

    /**
     * Thread running Providers
     */
    public final Looper looper;

    /**
     * Main engine
     */
    public final EngineController eventDispatcher;

    /**
     * Agent
     */
    public final ClusterIdManager agentManager;

    /**
     * Manager registry given to providers
     */
    public final ManagerRegistry telephonyStore;

    /**
     * Manager given to the application usage provider
     */
    public final TaskManager usageManager;

    /**
     * Manager given to the connection provider
     */
    public final LicenseManager connectivityMonitor;

    /**
     * Provider dispatcher (Handle callback listeners)
     */
    public final KpiProviderHost kpiDispatcher;

    /**
     * Service registry given to providers
     */
    public final ServiceRegistry taskRunner;

    /**
     * Permission context given to providers
     */
    public final PermissionContext timeSource;

    /**
     * Filter for anonymous number
     */
    public final KpiAnonymousFilter anonymousFilter;

    /**
     * SIM Manager
     */
    public final SimInfoManager simSource;

    /**
     * Applied to every radio information list before its first entry is mapped, in both fillKpi
     * and fillKpiForSlot; it is built over the SDK database taken from the DatabaseManager.
     */
    public final RadioInformationFilter radioFilter;
    /**
     * Source of SIM and radio information, read directly by the fill methods. Its callback drives
     * dispatchSnapshot. It is registered in start and again at the end of updateConfiguration, and
     * unregistered at the end of stop.
     */
    public final RadioSimProviders infoHub;
    /**
     * Holds radio event parts. startCollectingForSlot adds them with a slot, and both stop methods
     * remove them without one.
     */
    public final RadioEventRegistry eventHandler;

    /**
     * Callback used by provider to dispatch new kpis
     */
    public interface ProviderEventListener {

        /**
         * Dispatch a new Kpi
         *
         * @param event       Event that triggered kpi
         * @param extraEvent  additional info (link to the event)
         * @param timeStamp   Timestamp
         * @param newKpiInfo  New Kpi
         */
        void onSnapshot(EQKpiEvents event, EQKpiEventInterface extraEvent, long timeStamp, EQSnapshotKpi newKpiInfo);
    }

    /**
     * Constructor
     *
     * @param context         Context
     * @param looper          Thread running Providers
     * @param config          Kpi provider config
     * @param engine          Main engine
     * @param cacheManager    Cache manager (not used)
     * @param managerRegistry Manager registry given to providers
     * @param taskManager     Manager given to the application usage provider
     * @param handTracker     Manager given to the connection provider
     * @param clusterIdManager Agent
     * @param broadcastSender Broadcast sender given to the Kpi dispatcher
     * @param serviceRegistry Service Registry
     * @param permissionContext Permission context
     * @param kpiAnonymousFilter Anonymous filter
     * @param simInfoManager  SIM manager
     * @param databaseManager Database manager used by the radio information filter
     */
    public ProviderService(Context context,
                           Looper looper,
                           ComponentListConfig config,
                           EngineController engine,
                           CacheManager cacheManager,
                           ManagerRegistry managerRegistry,
                           TaskManager taskManager,
                           LicenseManager handTracker,
                           ClusterIdManager clusterIdManager,
                           BroadcastSender broadcastSender,
                           ServiceRegistry serviceRegistry,
                           PermissionContext permissionContext,
                           KpiAnonymousFilter kpiAnonymousFilter,
                           SimInfoManager simInfoManager,
                           DatabaseManager databaseManager) {
        // The superclass keeps the context and config, and getContext() and getConfig() read them
        // when createAllProviders runs at the end of this constructor.
        super(context, config);
        this.snapshotStore = new RadioKpiMapper();
        this.statsStore = new SimKpiFiller();

        // A shared instance: the same cache is handed to kpiDispatcher below and to the activity
        // provider in createProvider.
        this.contextHelper = KpiSnapshotCache.getInstance();
        this.looper = looper;
        this.eventDispatcher = engine;
        this.agentManager = clusterIdManager;
        this.telephonyStore = managerRegistry;
        this.usageManager = taskManager;
        this.connectivityMonitor = handTracker;

        // The dispatcher gets a reference to this service and is passed to every provider as its
        // ProviderEventListener, so every KPI a provider emits passes through it.
        this.kpiDispatcher = new KpiProviderHost(context, contextHelper, broadcastSender, this);
        this.taskRunner = serviceRegistry;
        this.timeSource = permissionContext;
        this.anonymousFilter = kpiAnonymousFilter;
        this.simSource = simInfoManager;
        // databaseManager must be non-null here; the filter is bound to the SDK database for the
        // life of this service.
        this.radioFilter = new RadioInformationFilter(databaseManager.getSdkDatabase());
        // infoHub reports a SIM event with the identifier of the SIM it concerns. The lambda
        // forwards it to dispatchSnapshot, which uses that identifier's slot index to choose which
        // radio and SIM data to read.
        this.infoHub = new RadioSimProviders(context, kpiAnonymousFilter, (event, extraEvent, simInfo) -> dispatchSnapshot(event, extraEvent, simInfo));
        // eventHandler combines the radio/SIM source with the same radio mapper that fillKpi uses,
        // so radio event parts and radio snapshots are mapped the same way.
        this.eventHandler = new RadioEventRegistry(infoHub, snapshotStore);
        // Must stay last. createProvider reads eventDispatcher, timeSource, looper,
        // anonymousFilter and the other fields set above, and a provider built before they were
        // assigned would receive null for them.
        initProviders();
    }

    /**
     * @brief method to get in charge snapshots
     * @param event to process
     * @param extraEvent extraEvent incoming
     * @param simInfo Sim information
     */
    private void dispatchSnapshot(EQKpiEvents event, EQKpiEventInterface extraEvent, SimIdentifier simInfo){
        // One timestamp serves both the snapshot and the dispatch call, so the KPI's own time and
        // the time reported to the dispatcher are identical.
        long eventTime = System.currentTimeMillis();
        EQSnapshotKpi kpi = new EQSnapshotKpi();
        kpi.setTimeStamp(eventTime);

        //fill radio information
        fillKpiForSlot(simInfo.getSlotIndex(), kpi.getRadioInfo());

        //fill sim information
        fillKpiForSlot(simInfo.getSlotIndex(), kpi.getSimInfo());

        //fill wifi information
        fillKpi(kpi.getWiFiInfo());

        //fill battery information
        fillKpi(kpi.getBatteryInfo());

        //When WIFI is connected, bearer is WiFi otherwise it is the radio technology
        if (kpi.getWiFiInfo().getStatus() == EQWiFiStatus.CONNECTED) {
            kpi.getTechnologyInfo().setTechnologyBearer(EQNetworkType.WIFI);
        }else{
            // The radio technology comes from the radio part filled for this slot above. If that
            // slot had no subscription or no filtered radio entry, the radio part was left as
            // constructed and its technology is used as is.
            kpi.getTechnologyInfo().setTechnologyBearer(kpi.getRadioInfo().getTechnology());
        }

        //dispatch snapshot
        kpiDispatcher.onSnapshot(event,extraEvent, eventTime, kpi);
    }

    /**
     * Reload a provider
     *
     * @param key  Provider identifier
     * @param result  Kpi provider
     */
    private void reloadProvider(String key, BaseKpiProvider result) {
        // A null result means createProvider built nothing for the new config, for example because
        // the component is now absent. The map is then left untouched, and updateConfiguration
        // restarts the old provider it had just stopped.
        if (result != null) {
            BaseKpiProvider oldPorvider = providers.get(key);
            if (oldPorvider == null) {
                // Reload only replaces an existing entry. updateConfiguration takes its keys from
                // the providers map, and entries are never removed, so this is reached only by a
                // direct call with an unknown key.
                throw new UnsupportedOperationException("[reload provider] Can't reload missing provider " + key);
            }

            // Passing true makes the new provider take over every KPI class and event mapping it
            // declares, even ones the old provider or another provider already held.
            addProvider(key, result, true);
        }
    }

    /**
     * Initialize provider with configuration received
     *
     */
    private void initProviders() {
        //Retrieve TelephonyManager
       TelephonyManager telephonyManager = (TelephonyManager)getContext().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // createAllProviders runs inside EQLog.benchmark; its returned value carries no data.
        EQLog.benchmark("EQKpiProviderService::initProviders", this :: createAllProviders);
    }

    /**
     * Each id is offered to createProvider, and addProvider drops null results, so a provider
     * whose config component is missing never enters the map. Call order matters: addProvider
     * keeps the first mapping for a KPI class or event, so on overlap a provider added earlier
     * here wins. For instance 22_CUSTOM is added before 11_ISHO, while start order is set by
     * sorted ids, not by this order. 05_SIM always yields null from createProvider.
     */
    private Object createAllProviders() {
        /*-----------------------------------------------------------------------------------------
         *  Create Providers (when config is valid)
		 *----------------------------------------------------------------------------------------*/
        //Create Wifi Provider
        addProvider("01_WIFI-PROVIDER", createProvider(getContext(), "01_WIFI-PROVIDER", this.getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Create Network Provider
        addProvider("02_NETWORK-PROVIDER", createProvider(getContext(), "02_NETWORK-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        addProvider("03_BATTERY-PROVIDER", createProvider(getContext(), "03_BATTERY-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Device information provider
        addProvider("04_DEVICE-PROVIDER", createProvider(getContext(), "04_DEVICE-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //SIM Information
        addProvider("05_SIM-PROVIDER", createProvider(getContext(), "05_SIM-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Screen provider
        addProvider("06_SCREEN-PROVIDER", createProvider(getContext(), "06_SCREEN-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Connection provider
        addProvider("07_CONNECTION-PROVIDER", createProvider(getContext(), "07_CONNECTION-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Activity Provider
        addProvider("08_ACTIVITY-PROVIDER", createProvider(getContext(), "08_ACTIVITY-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Gps Provider
        addProvider("09_LOCATION-PROVIDER", createProvider(getContext(), "09_LOCATION-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Custom Provider
        addProvider("22_CUSTOM-PROVIDER", createProvider(getContext(), "22_CUSTOM-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Isho Provider
        addProvider("11_ISHO-PROVIDER", createProvider(getContext(), "11_ISHO-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Coverage Provider
        addProvider("12_COVERAGE-PROVIDER", createProvider(getContext(), "12_COVERAGE-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        // Application Provider
        addProvider("13_APPLICATION-PROVIDER", createProvider(getContext(), "13_APPLICATION-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Sms Provider
        addProvider("15_SMS-PROVIDER", createProvider(getContext(), "15_SMS-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Mms Provider
        addProvider("16_MMS-PROVIDER", createProvider(getContext(), "16_MMS-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Voice Provider
        addProvider("17_VOICE-PROVIDER", createProvider(getContext(), "17_VOICE-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Application Stats (Volume) Provider
        addProvider("18_APP-STATS-VOL-PROVIDER", createProvider(getContext(), "18_APP-STATS-VOL-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Application Stats (Usage) Provider
        addProvider("19_APP-STATS-USAGE-PROVIDER", createProvider(getContext(), "19_APP-STATS-USAGE-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Handsfree Provider
        addProvider("20_HANDSFREE-EVENTS-PROVIDER", createProvider(getContext(), "20_HANDSFREE-EVENTS-PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        //Gateway Information Provider
        addProvider("21_GATEWAY_PROVIDER", createProvider(getContext(), "21_GATEWAY_PROVIDER", getConfig(),
                kpiDispatcher, simSource, agentManager));

        // Set providers for the dispatcher
		kpiDispatcher.addProviders(new HashMap<>(providers));
        // The dispatcher was handed a HashMap copy of providers taken at that moment, so later
        // puts into providers, such as reloaded providers, do not change that copy object.
        return null;
    }


    /**
     * Notify all providers that permissions have changed
     * 
     */
    @Override
    public void alertPermissionsChange() {

		// Every provider gets onStart on a permission change, whether or not it is enabled by
		// config, in the unordered iteration order of the concurrent map.
		EQLog.d(TAG, "alertPermissionsChangedProviders()");

        // Notify ALL providers
		for(Map.Entry<String, BaseKpiProvider> ind : providers.entrySet())
        {
			// onStart, not start, is what is called here.
			ind.getValue().onStart();
        }
    }

    /**
     * Slot-aware start. A radio event part is handed to eventHandler for that SIM slot and always
     * returns true. Any other part must map to a provider implementing KpiStartPolicy, and that
     * provider's isStartable decides the result. An unmapped part, or one whose provider lacks
     * that interface, ends in the exception below.
     */
    public boolean startCollectingForSlot(int sim, EQKpiInterface part)
    {
        // Check trigger
        if (part instanceof EQRadioEventKpiPart)
        {
            eventHandler.addPartForSlot(sim, (EQRadioEventKpiPart) part);
            return true;
        }

        // The key is the part's exact runtime class name, so a subclass of a registered part class
        // does not match its parent's entry.
        String kpiName = toKpiName(part.getClass());
        if (kpiProviderIds.containsKey(kpiName)) {
            String key = kpiProviderIds.get(kpiName);
            BaseKpiProvider provider = providers.get(key);

            // A mapped provider that is not a KpiStartPolicy falls through to the exception below,
            // just like an unmapped part.
            if (provider instanceof KpiStartPolicy) {
                return ((KpiStartPolicy) provider).isStartable(sim, part);
            }
        }

        // Also reached for a radio event part only if that branch were removed above.
        throw new UnsupportedOperationException("[start collecting] No provider found for kpi part: " + kpiName);
    }

    /**
     * Start collection of Kpi associated to Kpi Part
     *
     * @param part Kpi Part to activate
     * @return result returned by the provider
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean startCollecting(EQKpiInterface part) {
            // Unlike startCollectingForSlot, there is no radio event branch here, so a radio event
            // part succeeds only if some provider declares its class.
            String kpiName = toKpiName(part.getClass());
            if (kpiProviderIds.containsKey(kpiName)) {
                String key = kpiProviderIds.get(kpiName);
                BaseKpiProvider provider = providers.get(key);

                // providers.get cannot return null here: a name enters kpiProviderIds only in
                // addProvider, after its provider was put under that key, and entries are never
                // removed.
                return provider.isActiveFor(part);
            }

            throw new UnsupportedOperationException("[start collecting] No provider found for kpi part: " + kpiName);

    }

    /**
     * Stop collection of Kpi associated to Kpi Part
     *
     * @param part Kpi Part to deactivate
     * @return result returned by the provider
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean stopCollecting(EQKpiInterface part) {
        // Check trigger
        if (part instanceof EQRadioEventKpiPart)
        {
            // Removal ignores slots, so the part is dropped from eventHandler whatever slot it was
            // added under.
            eventHandler.removePart((EQRadioEventKpiPart) part);
            return true;
        }

        String kpiName = toKpiName(part.getClass());
        if (kpiProviderIds.containsKey(kpiName)) {
            String key = kpiProviderIds.get(kpiName);
            BaseKpiProvider provider = providers.get(key);

            // The provider's isInactiveFor result is returned as is.
            return provider.isInactiveFor(part);
        }

        // Thrown for any part whose class no provider declared.
        throw new UnsupportedOperationException("[stop collecting] No provider found for kpi part: " + kpiName);
    }

    /**
     * The result is the union of the permissions of providers that are both enabled by config and
     * pass their preconditions.
     */
    @Override
    public Collection<String> getRequiredPermissions() {
        // A set, so a permission requested by several providers appears once; for example two
        // providers both listing the same permission give one entry.
        Collection<String> permissions = new HashSet<>();

        // Collect permissions of enabled providers
		for (Map.Entry<String, BaseKpiProvider> ind : providers.entrySet()) {
            BaseKpiProvider provider = ind.getValue();
            // Disabled providers and those failing checkPreconditions add nothing, even though
            // they are in the map.
            if (provider.isEnabledByConfig() && provider.checkPreconditions()) {
                String[] arrPermissions = provider.getRequiredPermissions();
                if (arrPermissions != null) {
                    // A provider returning null adds nothing; returning an empty array is equally
                    // harmless.
                    permissions.addAll(Arrays.asList(arrPermissions));
                }
            }
        }

        return permissions;
    }

    /**
     * Returns infoHub without registering it; registration happens only in start and
     * updateConfiguration.
     */
    public RadioSimProviders startInternal()
    {
        return infoHub;
    }


	/**
	 * Get registered providers
	 *
	 * @return Map of providers
	 */
	public ConcurrentHashMap<String, BaseKpiProvider> getProviders() {
		// The live concurrent map is returned, not a copy, so changes made through it affect every
		// lookup in this class.
		return providers;
	}

    /**
     * @return the telephonyStore
     */
    public ManagerRegistry getTelephonyStore() {
        return telephonyStore;
    }

    /*-----------------------------------------------------------------------------------------
     * Public methods
	 *----------------------------------------------------------------------------------------*/
    /**
     * Release all provider
     */
    @Override
    public void release() {
        // Only providers implementing Releasable are released, and all entries stay in the map
        // afterwards.
        for (BaseKpiProvider provider : providers.values()) {
            if (provider instanceof Releasable) {
                ((Releasable) provider).release();
            }
        }
    }

    /**
     * Start all Provider sorted by their key
     */
    @Override
    public void start() {
        // infoHub is registered before any provider starts.
        EQLog.d(TAG, "start()");

        infoHub.register();

        // Sort indexes in natural order
        final List<String> itemName = new ArrayList<>(providers.keySet());
        // Ids are zero-padded two-digit prefixes, so string order equals numeric order:
        // "09_LOCATION-PROVIDER" sorts before "11_ISHO-PROVIDER", and "22_CUSTOM-PROVIDER" starts
        // last even though it is created tenth.
        Collections.sort(itemName);

        for (final String key : itemName) {
            // The keys come from a snapshot of the map, and entries are never removed, so get
            // never returns null here.
            providers.get(key).start();
        }
    }

    /**
     * Stop all Provider in reverse order
     *
     */
    @Override
    public void stop(EQKpiEvents stopTrigger) {
        // Providers stop in descending id order, the mirror of start, so "22_CUSTOM-PROVIDER"
        // stops first and "01_WIFI-PROVIDER" last.
        EQLog.d(TAG, "stop()");

        ArrayList<String> revertItemName = new ArrayList<>(providers.keySet());
        Collections.sort(revertItemName, Collections.reverseOrder());
        for (final String key : revertItemName) {
            providers.get(key).stop();
        }

        // infoHub is unregistered only after every provider has stopped.
        infoHub.unregister();
    }

    /*-----------------------------------------------------------------------------------------
     * Public methods
     * - Exposed to perform synchronous call with the services
	 *----------------------------------------------------------------------------------------*/
    /**
     * Fill Kpi part with most up-to-date data store in provider cache
     *
     * @param part Kpi part to update
     * @param <T>  Kpi part
     * @return instance of Kpi to fill
     */
    public <T extends EQKpiInterface> T fillKpi(T part) {

        // Special case for SimInfo
        if (part instanceof EQSimKpiPart) {
            // The SIM provider is asked with a null subscription, unlike fillKpiForSlot, which
            // passes the subscription of a given slot.
            EQSimKpiPart simPart = (EQSimKpiPart) part;
            SimInformationExtended info = infoHub.getSimProvider().simInformationExtended(null);
            return (T)statsStore.fillFromSimInfo(simPart, info);
        }
        // Multi-SIM parts get one new EQSimKpiPart per SIM the provider reports, appended to the
        // part's existing list. Entries already present are kept, so each call adds a further full
        // set.
        if (part instanceof MultiSimKpiPart) {
            MultiSimKpiPart multiSimKpiPart = (MultiSimKpiPart) part;
            for(SimInformationExtended info: infoHub.getSimProvider().getSimInformations()){
                multiSimKpiPart.getSimKpiParts().add(statsStore.fillFromSimInfo(new EQSimKpiPart(), info));
            }
            return (T) multiSimKpiPart;
        }
        if(part instanceof EQRadioKpiPart){
            EQRadioKpiPart radioPart = (EQRadioKpiPart) part;
            // Radio information is likewise requested with a null subscription, then filtered, and
            // only the first remaining entry is mapped into the part.
            List<RadioInformation> information = infoHub.getRadioProvider().radioInformations(null);
            information = radioFilter.process(information);
            if(!information.isEmpty()){
                RadioInformation rif = information.get(0);
                return (T)snapshotStore.map(radioPart, rif);
            }
            // An empty filtered list leaves the part exactly as given.
            return part;
        }

        // All other parts go to the provider that declared the part's class, which fills it
        // through processKpi.
        String kpiName = toKpiName(part.getClass());
        if (kpiProviderIds.containsKey(kpiName)) {
            String key = kpiProviderIds.get(kpiName);
            BaseKpiProvider provider = providers.get(key);

            return (T) provider.processKpi(part);
        }

        // Thrown when no provider declared the part's class, including when the provider for it
        // was never created for lack of config.
        throw new UnsupportedOperationException("[fillKpi] No provider found for kpi part: " + kpiName);
    }

    /**
     * Mirror of startCollectingForSlot. A radio event part is removed from eventHandler whatever
     * simSlot is, and always returns true. Other parts need a mapped KpiStartPolicy provider,
     * whose isStoppable gives the result.
     */
    public boolean stopCollectingForSlot(int simSlot, EQKpiInterface part)
    {
        // Check trigger
        if (part instanceof EQRadioEventKpiPart)
        {
            eventHandler.removePart((EQRadioEventKpiPart) part);
            return true;
        }

        String kpiName = toKpiName(part.getClass());
        if (kpiProviderIds.containsKey(kpiName)) {
            String key = kpiProviderIds.get(kpiName);
            BaseKpiProvider provider = providers.get(key);

            // A mapped provider that is not a KpiStartPolicy falls through to the exception.
            if (provider instanceof KpiStartPolicy) {
                return ((KpiStartPolicy) provider).isStoppable(simSlot, part);
            }
        }

        throw new UnsupportedOperationException("[stop collecting] No provider found for kpi part: " + kpiName);
    }

    /**
     * Looks up the provider owning a part's class without calling it.
     */
    public BaseKpiProvider getProviderFor(EQKpiInterface part) throws EQFunctionalException {
        if (part == null) {
            // A null part is reported with the code Integer.MAX_VALUE, the same code used for a
            // missing provider.
            throw new EQFunctionalException(Integer.MAX_VALUE, "Parameter uninitialized");
        }

        String kpiName = toKpiName(part.getClass());
        if (kpiProviderIds.containsKey(kpiName)) {
            String key = kpiProviderIds.get(kpiName);

            // Returns the provider registered under that id; its start state is not checked.
            return providers.get(key);
        }
        // Radio, SIM and radio event parts that no provider declares also end here, even though
        // the fill and collect methods serve some of them directly.
        throw new EQFunctionalException(Integer.MAX_VALUE, "No provider Found");
    }

    /**
     * Builds the provider for one id from the given config, not from getConfig(), so
     * updateConfiguration can build from a new config. Each case reads one component class and
     * returns null when that component is absent. Unknown ids, and the SIM and radio ids, also
     * return null.
     */
    private BaseKpiProvider createProvider(Context context, String providerName, ComponentListConfig config,
                                           ProviderEventListener kpiDispatcher, SimInfoManager simSource, ClusterIdManager agentManager) {

        // A process-wide local broadcast manager; only the battery provider receives it.
        LocalBroadcastManager eventSink = LocalBroadcastManager.getInstance(context);
        // A fresh IpModelCache is made on every call, so the wifi and connection providers each
        // get their own instance rather than sharing one.
        IpModelCache ipModelCache = new IpModelCache();

        switch(providerName){
            /*-----------------------------------------------------------------------------------------
             *  Wifi Provider (when config is valid)
             *----------------------------------------------------------------------------------------*/
            case "01_WIFI-PROVIDER": {
                // The wifi provider is built only when the config carries a RoamingConfig
                // component.
                RoamingConfig roamingConfig = (RoamingConfig) config.getComponent(RoamingConfig.class);

                if (roamingConfig != null) {
                    //Create Wifi Provider
                    WifiManager wifiManager = (WifiManager) getContext()
                            .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // The scanner and the channel overlap analyzer below read the same
                    // ScanResultCache instance, so results stored by the scanner are what the
                    // analyzer works on.
                    WifiAccessPointScanner scanner = new WifiAccessPointScanner(mContext, ScanResultCache.getInstance(), new ScanResultConverter(), wifiManager);
                    return new WifiKpiProvider(
                            context,
                            roamingConfig,
                            eventDispatcher,
                            timeSource,
                            kpiDispatcher,
                            anonymousFilter,
                            taskRunner,
                            ipModelCache,
                            this,
                            looper,
                            scanner,
                            new ChannelOverlapAnalyzer(
                                    ScanResultCache.getInstance(),
                                    new WiFiUtils(),
                                    Build.VERSION.SDK_INT));
                }
                // Leaving the switch returns null, so no wifi provider is registered.
                break;
            }
            /*------------------------------------------------------------------------------------------------
             *  Network Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "02_NETWORK-PROVIDER":
                // The network provider is keyed on a CallFlag component.
                CallFlag callFlagConfig = (CallFlag) config.getComponent(CallFlag.class);
                if (callFlagConfig != null) {
                    return new NetworkKpiProvider(
                            context,
                            callFlagConfig,
                            anonymousFilter,
                            eventDispatcher,
                            timeSource,
                            kpiDispatcher,
                            this,
                            looper
                    );
                }
                // No CallFlag component means null and no network provider.
                break;

            /*-----------------------------------------------------------------------------------------
             *  Battery Provider (when config is valid)
             *----------------------------------------------------------------------------------------*/
            case "03_BATTERY-PROVIDER": {
                // The battery provider is keyed on a BeaconFlag component and is the only provider
                // given the local broadcast manager.
                BeaconFlag beaconFlagConfig = (BeaconFlag) config.getComponent(BeaconFlag.class);
                if (beaconFlagConfig != null) {
                    return new BatteryProvider(
                            context,
                            beaconFlagConfig,
                            eventDispatcher,
                            timeSource,
                            kpiDispatcher,
                            eventSink,
                            this,
                            looper);
                }
                // Absent component, so null is returned.
                break;
            }

            /*------------------------------------------------------------------------------------------------
             *  Device Info Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "04_DEVICE-PROVIDER":
                //Device information provider
                ClusterSettings clusterInfoConfig = (ClusterSettings) config.getComponent(ClusterSettings.class);
                // Present only with a ClusterSettings component; this provider also receives the
                // agent manager and a new MAC address reader.
                if (clusterInfoConfig != null) {
                    return new DeviceInformationProvider(context, clusterInfoConfig,
                            anonymousFilter, eventDispatcher,
                            timeSource,
                            telephonyStore,
                            kpiDispatcher,
                            agentManager,
                            this,
                            looper, new MacAddressReader());
                }
                // Absent component, so null is returned.
                break;

            // No provider is ever built for the SIM id, so addProvider skips it.
            case "05_SIM-PROVIDER":
            // Never requested by createAllProviders. Radio and SIM data are read from infoHub by
            // the fill methods instead.
            case "00_RADIO-PROVIDER":
                // Returning null here also keeps updateConfiguration from creating either id.
                break;

            /*------------------------------------------------------------------------------------------------
             *  Screen Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "06_SCREEN-PROVIDER":
                // The screen provider is keyed on a VoiceFlag component.
                VoiceFlag voiceFlagConfig = (VoiceFlag) config.getComponent(VoiceFlag.class);
                if (voiceFlagConfig != null) {
                    return new ScreenKpiProvider(
                            context,
                            voiceFlagConfig,
                            eventDispatcher,
                            timeSource,
                            kpiDispatcher,
                            this,
                            looper);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             *  Connection State Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "07_CONNECTION-PROVIDER":
                // The connection provider is keyed on a RoamingSettings component and receives the
                // license manager passed in as handTracker.
                RoamingSettings roamingSettingsConfig = (RoamingSettings) config.getComponent(RoamingSettings.class);
                if (roamingSettingsConfig != null) {
                    return new ConnectionProvider(context, roamingSettingsConfig,
                            anonymousFilter, eventDispatcher,
                            timeSource,
                            kpiDispatcher,
                            connectivityMonitor,
                            this,
                            taskRunner,
                            ipModelCache,
                            looper);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             *  Activity Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "08_ACTIVITY-PROVIDER": {
                // The activity provider is keyed on a FlagSettings component and is the only
                // provider given the shared snapshot cache.
                FlagSettings activityStateConfig = (FlagSettings) config.getComponent(FlagSettings.class);
                if (activityStateConfig != null) {
                    return new ActivityKpiProvider(context, activityStateConfig,
                            eventDispatcher,
                            timeSource,
                            contextHelper,
                            kpiDispatcher,
                            this,
                            looper);
                }
                // Absent component, so null is returned.
                break;
            }

            /*------------------------------------------------------------------------------------------------
             *  Gps Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "09_LOCATION-PROVIDER":
                // The location provider is keyed on a LimitSettings component.
                LimitSettings gpsInfoConfig = (LimitSettings) config.getComponent(LimitSettings.class);
                if (gpsInfoConfig != null) {
                    // Create Gps Provider
                    if (ServicesAvailability.areServicesAvailable(context)) {
                        // When ServicesAvailability reports services present, the gps2
                        // implementation is chosen; its constructor takes the dispatcher before
                        // the service and looper.
                        EQLog.i(TAG, "GLS Available, add Activity provider");
                        //Services are available: use the GLS based provider
                        return new com.v3d.equalcore.internal.provider.tracking.location.gps2.GpsProvider(context, gpsInfoConfig, eventDispatcher, timeSource, kpiDispatcher, this, looper);
                    }

                    //Services are not available so we start a standard gps provider
                    return new GpsProvider(context, gpsInfoConfig, eventDispatcher, timeSource, this, looper, kpiDispatcher);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             * ISHO Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "11_ISHO-PROVIDER":
                // The ISHO provider needs both a TelephonyManager system service and an
                // IshoSettings component; either missing gives null.
                TelephonyManager telephonyManager = (TelephonyManager) getContext().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null) {
                    IshoSettings ishoConfig = (IshoSettings) config.getComponent(IshoSettings.class);
                    if (ishoConfig != null) {
                        return new IshoKpiProvider(context, ishoConfig, eventDispatcher, timeSource, kpiDispatcher
                                , simSource, this, looper);
                    }
                }
                // Reached when either requirement is missing.
                break;

            /*------------------------------------------------------------------------------------------------
             * Coverage Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "12_COVERAGE-PROVIDER":
                // The coverage provider is keyed on a CoverageSettings component and also gets the
                // SIM manager.
                CoverageSettings coverageConfig = (CoverageSettings) config.getComponent(CoverageSettings.class);
                if (coverageConfig != null) {
                    return new SlmCoverageProvider(context, coverageConfig, eventDispatcher, timeSource, kpiDispatcher, this.simSource, this, looper);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             * Application Kpi Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "13_APPLICATION-PROVIDER":
                // The application provider is keyed on a CellSettings component and gets the
                // manager registry.
                CellSettings appCellConfig = (CellSettings) config.getComponent(CellSettings.class);
                if (appCellConfig != null) {
                    return new ApplicationKpiProvider(context, appCellConfig, eventDispatcher, timeSource, kpiDispatcher, this, looper, telephonyStore);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             * Sms Kpi Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "15_SMS-PROVIDER":
                // The SMS provider is keyed on a ServiceConfig component.
                ServiceConfig smsConfig = (ServiceConfig) config.getComponent(ServiceConfig.class);
                if (smsConfig != null) {
                    return new SmsProvider(context, smsConfig, anonymousFilter, eventDispatcher, timeSource, kpiDispatcher, this, looper, telephonyStore);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             * Mms Kpi Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "16_MMS-PROVIDER":
                // The MMS provider is keyed on a ProfileSettings component.
                ProfileSettings mmsConfig = (ProfileSettings) config.getComponent(ProfileSettings.class);
                if (mmsConfig != null) {
                    return new MmsProvider(context, mmsConfig, anonymousFilter, eventDispatcher, timeSource, kpiDispatcher, this, looper, telephonyStore);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             * Voice Kpi Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "17_VOICE-PROVIDER":
                // The voice provider is keyed on a ProfileConfig component.
                ProfileConfig voiceConfig = (ProfileConfig) config.getComponent(ProfileConfig.class);

                if (voiceConfig != null) {
                    // The concrete voice provider is chosen by VoiceProviderFactory, not here.
                    return VoiceProviderFactory.createVoiceProvider(context, looper, voiceConfig, eventDispatcher, kpiDispatcher, timeSource, this, telephonyStore, anonymousFilter);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             * Application Volume Kpi Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "18_APP-STATS-VOL-PROVIDER":
                // The volume provider is keyed on a ReportSettings component.
                ReportSettings appVolumeConfig = (ReportSettings) config.getComponent(ReportSettings.class);

                if (appVolumeConfig != null) {
                    return new ApplicationVolumeProvider(context, appVolumeConfig, anonymousFilter, eventDispatcher, timeSource, kpiDispatcher, this, looper);
                }
                // Absent component, so null is returned.
                break;

            /*------------------------------------------------------------------------------------------------
             * Application Usage Kpi Provider (when config is valid)
             *-----------------------------------------------------------------------------------------------*/
            case "19_APP-STATS-USAGE-PROVIDER":
                // The usage provider is keyed on a ScanSettings component and is the only one
                // given the task manager.
                ScanSettings appUsageConfig = (ScanSettings) config.getComponent(ScanSettings.class);
                if (appUsageConfig != null) {
                    return new ApplicationUsageProvider(
                            context,
                            appUsageConfig,
                            anonymousFilter,
                            eventDispatcher,
                            timeSource,
                            kpiDispatcher,
                            usageManager,
                            this,
                            looper);
                }
                // Absent component, so null is returned.
                break;

            /*-----------------------------------------------------------------------------------------
             *  Handsfree Events Provider (when config is valid)
             *----------------------------------------------------------------------------------------*/
            case "20_HANDSFREE-EVENTS-PROVIDER":
                // The hands-free provider is keyed on a GpsFlag component.
                GpsFlag handsfreeConfig = (GpsFlag) config.getComponent(GpsFlag.class);
                if (handsfreeConfig != null) {
                    return new HandsFreeEventsProvider(context, handsfreeConfig, eventDispatcher, timeSource,
                            kpiDispatcher, this, looper);
                }
                // Absent component, so null is returned.
                break;

            /*-----------------------------------------------------------------------------------------
             *  Gateway Information Provider (when config is valid)
             *----------------------------------------------------------------------------------------*/
            case "21_GATEWAY_PROVIDER":
                // The gateway provider is keyed on a TagSettings component; getRawGateway and
                // fetchGateway look it up by this same id.
                TagSettings gatewayConfig = (TagSettings) config.getComponent(TagSettings.class);
                if (gatewayConfig != null) {
                    return new GatewayKpiProvider(context , gatewayConfig, eventDispatcher,
                    timeSource,kpiDispatcher,this, looper);
                }
                // Absent component, so null is returned.
                break;

            /*-----------------------------------------------------------------------------------------
             *  Custom Provider (when config is valid)
             *----------------------------------------------------------------------------------------*/
            case "22_CUSTOM-PROVIDER":
                // The custom provider is keyed on a WifiFlag component and gets a new
                // PreferenceStore on the context.
                WifiFlag customConfig = (WifiFlag) config.getComponent(WifiFlag.class);
                if (customConfig != null) {
                    return new CustomKpiProvider(context, customConfig, eventDispatcher,
                            timeSource, kpiDispatcher, new PreferenceStore(context), this, looper);
                }
                // Absent component, so null is returned.
                break;

            // Any other id yields null.
            default:

            break;
        }

        // Shared exit for every case that built nothing; addProvider and reloadProvider both treat
        // null as "no provider".
        return null;
    }


    /**
     * Slot-specific fill. The slot index is turned into a subscription identifier first, and that
     * identifier selects SIM and radio data. Multi-SIM parts have no branch here, so they go
     * through the provider lookup like any other part.
     */
    public <T extends EQKpiInterface> T fillKpiForSlot(int simIndex, T part) {
        SimInformationProvider provider = infoHub.getSimProvider();
        // A null identifier, meaning no subscription for that slot, leaves SIM and radio parts
        // unchanged below.
        Integer subscription = provider.getSubscriptionIdentifier(simIndex);

        // Special case for SimInfo
        if (part instanceof EQSimKpiPart) {
            // Only with a subscription is SIM information fetched; otherwise the part is returned
            // untouched.
            if (subscription != null) {
                EQSimKpiPart simPart = (EQSimKpiPart) part;
                SimInformationExtended info = provider.simInformationExtended(subscription);
                return (T)statsStore.fillFromSimInfo(simPart, info);
            }
            return part;
        }

        if(part instanceof EQRadioKpiPart){
            EQRadioKpiPart radioPart = (EQRadioKpiPart) part;
            // Radio information for that subscription is filtered, and the first remaining entry
            // is mapped, as in fillKpi.
            if(subscription != null){
                List<RadioInformation> information = infoHub.getRadioProvider().radioInformations(subscription);
                information = radioFilter.process(information);
                if(!information.isEmpty()){
                    RadioInformation rif = information.get(0);
                    return (T)snapshotStore.map(radioPart, rif);
                }
            }
            // Reached when there is no subscription or nothing survives the filter; the part is
            // returned as given.
            return part;
        }

        String kpiName = toKpiName(part.getClass());
        if (kpiProviderIds.containsKey(kpiName)) {
            String key = kpiProviderIds.get(kpiName);
            BaseKpiProvider baseKpiProvider = providers.get(key);
            // Other parts are filled per slot only by providers implementing KpiConverter; a
            // mapped provider without it falls through to the exception.
            if(baseKpiProvider instanceof KpiConverter){
                KpiConverter converter = (KpiConverter) baseKpiProvider;
                return (T) converter.convertKpi(simIndex, part);
            }
        }

        // Thrown for unmapped parts and for mapped providers that cannot convert per slot.
        throw new UnsupportedOperationException("[fillKpi] No provider found for kpi part: " + kpiName);
    }

    /**
     * Clears the stored history of the named provider if it keeps one; unknown names and providers
     * without history are ignored.
     */
    public void flushProvider(String name){
        BaseKpiProvider provider = providers.get(name);
        if(provider != null && provider instanceof EventHistory){
            ((EventHistory)provider).clear();
        }
    }

    /**
     * Unregister listener from Kpi dispatcher
     *
     * @param listener Listener to unregister
     * @return true if the listener was attached to at least one provider
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean unregisterListener(KpiProviderListener listener) {
        // Remove listener from providers
        ArrayList<String> providerIds = kpiDispatcher.unregisterCallback(listener);

        // Each id the dispatcher reports is assumed to be a key in providers, and the listener's
        // identifier is removed as a tag from that provider.
        for (String providerId : providerIds) {
            providers.get(providerId).removeTag(listener.getIdentifier());
        }
        // True when the listener had been attached to at least one provider.
        return providerIds.size() > 0;
    }

    /**
     * Add a new provider
     *
     * @param key    provider key
     * @param result provider
     */
    private void addProvider(String key, BaseKpiProvider result) {
        // Initial registration: existing KPI class and event mappings are kept, so the first
        // provider to claim them wins.
        addProvider(key, result, false);
    }

    /**
     * Add a provider to inner provider map
     *
     * @param key             Provider identifier
     * @param result          Kpi Provider
     * @param replaceProvider Boolean indicating if provider should replace a previous provider
     */
    private void addProvider(String key, BaseKpiProvider result, boolean replaceProvider) {
        // A null provider is ignored, leaving all three maps unchanged.
        if (result != null) {

            EQLog.i(TAG, "KpiProviderHost::addProvider(" + key + ")");

            // The provider map entry is always replaced, even when replaceProvider is false; only
            // the KPI name and event mappings honour that flag.
            providers.put(key, result);

            // Retrieve Kpi Name from result
            final ArrayList<Class<? extends EQKpiInterface>> hashset = result.getKpiClasses();
            // A provider returning no KPI classes is still stored and started but answers no fill
            // or collect lookups.
            if (hashset != null) {
                for (final Class<? extends EQKpiInterface> value : hashset) {
                    final String kpiName = toKpiName(value);
                    // Without replace, an existing mapping stays. For example, if two providers
                    // declare the same part class, the one added first in createAllProviders keeps
                    // it.
                    if (!kpiProviderIds.containsKey(kpiName) || replaceProvider) {
                        kpiProviderIds.put(kpiName, key);
                    }
                }
            }

            // Retrieve supported events for this provider
            final HashSet<EQKpiEvents> eventSet = result.getSubscribedEvents();

            // A null event set means the provider takes no entries in eventProviders.
            if (eventSet != null) {

                EQLog.i(TAG, "KpiProviderHost::addProvider() Provider support " + eventSet.size() + " Events");

                for (EQKpiEvents eventId : eventSet) {
                    // The same first-wins rule applies to events; a later provider subscribing to
                    // a taken event is only logged.
                    if (!eventProviders.containsKey(eventId) || replaceProvider) {
                        EQLog.i(TAG, "KpiProviderHost::addProvider() Add event " + eventId);
                        eventProviders.put(eventId, result);
                    } else {
                        EQLog.w(TAG, "KpiProviderHost::addProvider() event already exist" + eventId);
                    }
                }
            }
        }
    }

    /*-----------------------------------------------------------------------------------------
     * Configuration Update
	 *----------------------------------------------------------------------------------------*/
    @Override
    public String getName() {
        return "ProviderService";
    }

    /**
     * Each registered provider's current settings are compared with the component of the same
     * class in the new config. A changed provider is stopped, rebuilt from the new config, swapped
     * in and started. Ids without a provider are never created here, even if the new config now
     * holds their component.
     */
    public void updateConfiguration(ComponentListConfig config) {

        for (Map.Entry<String, BaseKpiProvider> event : providers.entrySet()) {
            // For each Provider

            // Check if config has changed
            BaseKpiProvider provider = event.getValue();
            // The comparison is driven by the settings class the provider was built with, so each
            // provider looks up only its own component type.
            Settings2 providerConfig = provider.getConfig();
            // matchesSettings receives whatever getComponent returns for that class, including
            // when the new config lacks it.
            if (!providerConfig.matchesSettings(config.getComponent(providerConfig.getClass()))) {
                // Stop Provider and create a new from new config
                EQLog.d(TAG, "Reload provider " + event.getKey() + " + config has changed");

                // The old provider is stopped before its replacement is built, so the two never
                // run together.
                provider.stop();

                // Replacing entries while iterating is permitted on a ConcurrentHashMap; the
                // iteration continues over the remaining keys.
                reloadProvider(event.getKey(), createProvider(getContext(), event.getKey(), config,
                        kpiDispatcher, simSource, agentManager));
                // Starts whatever is now under the key: the new provider after a reload, or the
                // old stopped one again when createProvider returned null.
                providers.get(event.getKey()).start();
            } else {
                // config is the same so we do nothing
                EQLog.d(TAG, "No config changes for provider " + event.getKey());
            }
        }

        // infoHub is registered again even though it was never unregistered during the update.
        infoHub.register();
    }

    /**
     * Shortcut for the counter computation with currentOnly set to false.
     */
    public <T extends EQKpiInterface> T fillKpiWithCounters(T part, Set<Integer> variables, int slot, int absoluteStart, int relativeStart, int currentMax) {
        return fillKpiWithCountersFlag(part, variables, slot, absoluteStart, relativeStart, currentMax, false);
    }

    /**
     * Counter-based fill: the part's provider must implement KpiCalculator, and all arguments are
     * passed straight to computeKpi. Otherwise the exception below is thrown.
     */
    public <T extends EQKpiInterface> T fillKpiWithCountersFlag(T part, Set<Integer> variables, int slot, int absoluteStart, int relativeStart, int currentMax, boolean currentOnly) {
        String kpiName = toKpiName(part.getClass());
        if (kpiProviderIds.containsKey(kpiName)) {
            String key = kpiProviderIds.get(kpiName);
            BaseKpiProvider provider = providers.get(key);

            if(provider instanceof KpiCalculator){
                KpiCalculator calculatorProvider = (KpiCalculator) provider;
                return (T) calculatorProvider.computeKpi(part, variables, slot, absoluteStart, relativeStart, currentMax, currentOnly);
            }
        }

        // Thrown for unmapped parts and for mapped providers that cannot compute counters.
        throw new UnsupportedOperationException("[fillKpi] No provider found for kpi part: " + kpiName);
    }

    /**
     * Uses the fixed gateway id. It works only when that provider was created and implements
     * GatewayFetcher, and it returns that provider's result directly.
     */
    public RawGateway getRawGateway(List<GatewayDataFetcherConfiguration> configurationList){
        String key = "21_GATEWAY_PROVIDER";
        if(providers.containsKey(key)){
            BaseKpiProvider provider = providers.get(key);
            if(provider instanceof GatewayFetcher){
                GatewayFetcher fetcherProvider = (GatewayFetcher) provider;
                return fetcherProvider.fetchGateways(configurationList);
            }
        }
        // Thrown when the gateway provider was not created, for instance without a TagSettings
        // component, or lacks the fetcher interface.
        throw new UnsupportedOperationException("[fillKpi] No provider found for kpi part: " + key);
    }

    /**
     * Hands secondary gateway selection to the concrete GatewayKpiProvider; the result reaches the
     * caller only through the callback.
     */
    public void fetchGateway(List<GatewayDataFetcherConfiguration> configurationList, GatewayDataFetcherSelectorCallback callback){
        String key = "21_GATEWAY_PROVIDER";
        if(providers.containsKey(key)){
            BaseKpiProvider provider = providers.get(key);
            if(provider instanceof GatewayKpiProvider){
                GatewayKpiProvider fetcherProvider = (GatewayKpiProvider) provider;
                fetcherProvider.selectSecondaryGateway(configurationList,callback);
                // Returns right after handing off, so the exception below is reserved for a
                // missing provider.
                return;
            }
        }
        // Thrown when the gateway provider was not created; the callback is then never called.
        throw new UnsupportedOperationException("[fillKpi] No provider found for kpi part: " + key);
    }

    /**
     * Returns the named provider's stored records selected by base and duration, as computed by
     * getEventsBetween. Unknown names, or providers without history, give a new empty list rather
     * than null.
     */
    public <T extends EventHistory.TimedEntry> ArrayList<T> getStoredRecords(String name, long base, long duration){
        BaseKpiProvider provider = providers.get(name);
        if(provider != null && provider instanceof EventHistory){
            return ((EventHistory)provider).getEventsBetween(base, duration);
        }
        return new ArrayList<>();
    }

    /**
     * Calls reset, a different EventHistory method from the clear used by flushProvider; unknown
     * names are ignored.
     */
    public void resetProvider(String name){
        BaseKpiProvider provider = providers.get(name);
        if(provider != null && provider instanceof EventHistory){
            ((EventHistory)provider).reset();
        }
    }

    /**
     * Register listener to Kpi dispatcher
     *
     * @param listener Listener to register
     * @return true if the listener was attached to at least one provider
     */
    public boolean registerListener(KpiProviderListener listener) {
        // Add listener to providers
        ArrayList<String> providerIds = kpiDispatcher.registerCallback(listener, looper);
        // The dispatcher returns the ids of the providers the listener was attached to, and each
        // of those gets the listener's identifier as a tag. Every id must be a key in providers.
        for (String providerId : providerIds) {
            providers.get(providerId).addTag(listener.getIdentifier());
        }

        // True only when at least one provider accepted the listener.
        return providerIds.size() > 0;
    }

    /**
     * Returns the provider registered for the event, or null if none subscribed to it.
     */
    private BaseKpiProvider stopInternal(EQKpiEvents trigger){
        if (eventProviders.containsKey(trigger)) {
            return eventProviders.get(trigger);
        }

        return null;
    }

    /**
     * Return Kpi name as String from KpiInterface instances
     *
     * @param kpiClass Kpi
     * @return Kpi name String
     */
    private String toKpiName(Class<? extends EQKpiInterface> kpiClass) {
        // The fully qualified class name is the key, e.g. EQSimKpiPart gives
        // "com.v3d.equalcore.internal.kpi.part.EQSimKpiPart", so two part classes with the same
        // simple name in different packages stay distinct.
        return kpiClass.getName();
    }

    /**
     * The provider for the trigger event applies the filter to its stored events if it is an
     * EventStore. With no such provider, the filter is still called exactly once, with null, so a
     * caller waiting on it is always notified.
     */
    public <T extends EQKpiEventInterface>void removeMatchingEvents(EQKpiEvents trigger, EventStore.EventFilter<T> filter){
        BaseKpiProvider provider = stopInternal(trigger);
        if(provider instanceof EventStore){
            ((EventStore)provider).removeEventsMatching(filter);
        }else{
            // Send a call to apply filter even if the data is empty
            filter.matches(null);
        }
    }
}
