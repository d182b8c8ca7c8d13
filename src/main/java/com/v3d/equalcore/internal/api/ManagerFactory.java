/*
 * Builds engine managers on demand from a configuration snapshot, using a name string to pick
 * which one. The constructor captures the shared collaborators once: context, looper, registries,
 * engine controller, cache and the weakly held callbacks. It also derives the anonymisation
 * filter, the permission context and the SIM info provider, and every manager built later draws on
 * these. createManager switches on the name and calls a private builder. Each builder looks up the
 * snapshot config stored under that same name, casts it to the rule type it expects, and
 * constructs the manager, or returns null when the config (and sometimes the provider service) is
 * absent. Most branches read session.getProviderManager() at call time, so a manager receives
 * whatever provider the registry holds at that moment.
 */
package com.v3d.equalcore.internal.api;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.ConfigListener;
import com.v3d.equalcore.internal.KernelCallback;
import com.v3d.equalcore.internal.PermissionsObserver;
import com.v3d.equalcore.internal.agent.AgentInformation;
import com.v3d.equalcore.internal.agent.ClusterIdManager;
import com.v3d.equalcore.internal.agreement.AgreementManager;
import com.v3d.equalcore.internal.alerting.engine.AlertingManager;
import com.v3d.equalcore.internal.alerting.engine.registry.AlertEngineRegistry;
import com.v3d.equalcore.internal.anite.client.AniteClientService;
import com.v3d.equalcore.internal.api.cache.CacheManager;
import com.v3d.equalcore.internal.boot.BootService;
import com.v3d.equalcore.internal.comlink.ComlinkMessageManager;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveOnlyRule;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveRejectRule;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.rule.ComponentListConfig;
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
import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.configuration.model.rule.BooleanSetting;
import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.configuration.model.rule.ToggleRule;
import com.v3d.equalcore.internal.configuration.model.rule.TrackingConfig;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.connectivity.ConnectivityService;
import com.v3d.equalcore.internal.coupon.CouponSpooler;
import com.v3d.equalcore.internal.database.dao.DaoFactory;
import com.v3d.equalcore.internal.database.dao.ResultManager;
import com.v3d.equalcore.internal.debug.EQDebugManager;
import com.v3d.equalcore.internal.device.DeviceInfoProvider;
import com.v3d.equalcore.internal.engine.ConfigurationUpdateTask;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.engine.guard.GuardEngine;
import com.v3d.equalcore.internal.guard.rules.BatteryThreshold;
import com.v3d.equalcore.internal.engine.result.ObservableBase;
import com.v3d.equalcore.internal.engine.config.ConfigUpdateManager;
import com.v3d.equalcore.internal.handsfreedetection.HandsFreeDetectionService;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.http.service.MessageService;
import com.v3d.equalcore.internal.http.service.TicketRequest;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.permission.PermissionManager;
import com.v3d.equalcore.internal.probes.ProbeRegistry;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.scenario.ScenarioManager;
import com.v3d.equalcore.internal.scheduler.TaskManager;
import com.v3d.equalcore.internal.services.application.statistics.ApplicationStatisticsService;
import com.v3d.equalcore.internal.services.connection.ConnectionService;
import com.v3d.equalcore.internal.services.netstat.NetworkConnectivityService;
import com.v3d.equalcore.internal.settings.SettingsAgent;
import com.v3d.equalcore.internal.spooler.KpiSpooler;
import com.v3d.equalcore.internal.spooler.PendingKpiCounter;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.cube.userinterface.UserInterfaceCube;
import com.v3d.equalcore.internal.survey.service.EQSurveyImplManager;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.tasks.config.GpsPositionHolder;
import com.v3d.equalcore.internal.tasks.config.TransitionChecker;
import com.v3d.equalcore.internal.tasks.config.TransitionContextFactory;
import com.v3d.equalcore.internal.eventquestionnaire.EventQuestionnaireProvider;
import com.v3d.equalcore.internal.eventquestionnaire.handler.CounterPersistTask;
import com.v3d.equalcore.internal.tasks.usermetrics.UserMetricsService;
import com.v3d.equalcore.internal.ticketservice.TicketServiceImpl;
import com.v3d.equalcore.internal.ticketservice.TicketSynchronizer;
import com.v3d.equalcore.internal.ticket.update.TicketFetcher;
import com.v3d.equalcore.internal.timebasedmonitoring.battery.TbmBatteryService;
import com.v3d.equalcore.internal.timebasedmonitoring.dat.TbmDatService;
import com.v3d.equalcore.internal.timebasedmonitoring.rat.TbmRatService;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.lang.ref.WeakReference;

/**
 * Builder class for manager instance
 */

public class ManagerFactory {

    /**
     * Application context handed to every manager constructor; the permission context below wraps
     * its getApplicationContext() instead.
     */
    public final Context context;
    /**
     * Customer configuration; the constructor reads its anonymity settings, and results,
     * hands-free detection and config-update managers receive it directly.
     */
    public final EqualoneConfig customerConfiguration;
    /**
     * Looper passed to the managers that take one, such as connection, scenario, TBM, spooler,
     * debug, comlink and ticket managers.
     */
    public final Looper looper;
    /**
     * Source of the per-manager TaskExecutors (KPI, geocoding, debug, comlink, ticket, TBM,
     * statistics, post-processing, config update) handed out by the builders.
     */
    public final ProbeRegistry probeRegistry;
    public final GuardEngine guardEngine;
    public final EngineController engineController;
    public final CacheManager cacheManager;
    /**
     * Held weakly so the factory does not keep the observer reachable; the WeakReference object
     * itself, not its referent, goes to the permission and agent-info managers.
     */
    public final WeakReference<PermissionsObserver> serviceRef;
    /**
     * Weak reference forwarded as-is to the debug manager, which must cope with it having been
     * cleared.
     */
    public final WeakReference<KernelCallback> engineRef;
    public final BroadcastSender broadcastSender;
    public final TaskManager taskManager;
    public final ServiceRegistry serviceRegistry;
    /**
     * Passed to survey, provider, agent-info, spooler and config-update managers under this field
     * name.
     */
    public final LicenseManager scheduler;
    /**
     * Also gates creation: the provider, agent-info and spooler builders return null when this is
     * null.
     */
    public final ClusterIdManager agentCallback;
    /**
     * Weak reference forwarded as-is to the agent-info manager.
     */
    public final WeakReference<ConfigListener> receiverRef;
    /**
     * Registry read by createManager for the current provider service and passed on to most
     * managers.
     */
    public final ManagerRegistry session;
    public final BatteryThreshold batteryThreshold;
    /**
     * One filter instance shared by every manager that receives it, so all of them apply the same
     * anonymity setting.
     */
    public final KpiAnonymousFilter anonymousFilter;
    public final PendingKpiCounter pendingKpiCounter;
    public final PermissionContext appContextHelper;
    /**
     * Not final and public, so it can be replaced after construction; builders read the field when
     * they run, so only managers created afterwards get the new value.
     */
    public SimInfoManager simProvider;

    /**
     * Stores the collaborators and derives three shared helpers; customerConfiguration and context
     * must be non-null because the constructor calls methods on both.
     */
    public ManagerFactory(Context context, EqualoneConfig customerConfiguration, Looper looper, ProbeRegistry probeRegistry,
                          GuardEngine guardEngine, EngineController engineController, CacheManager cacheManager,
                          ClusterIdManager agentCallback, PermissionsObserver permissionInterf, KernelCallback kernelCb, ConfigListener receiver,
                          BroadcastSender broadcastSender, TaskManager taskManager, ServiceRegistry serviceRegistry,
                          LicenseManager scheduler, BatteryThreshold batteryThreshold,
                          PendingKpiCounter pendingKpiCounter, ManagerRegistry session) {

        this.context = context;
        this.customerConfiguration = customerConfiguration;
        this.looper = looper;
        this.probeRegistry = probeRegistry;
        this.guardEngine = guardEngine;
        this.engineController = engineController;
        this.cacheManager = cacheManager;
        this.agentCallback = agentCallback;
        // The three callbacks are wrapped in new WeakReferences here, so callers pass strong
        // references and the factory keeps only weak ones.
        this.serviceRef = new WeakReference<>(permissionInterf);
        this.engineRef = new WeakReference<>(kernelCb);
        this.receiverRef = new WeakReference<>(receiver);
        this.broadcastSender = broadcastSender;
        this.taskManager = taskManager;
        this.serviceRegistry = serviceRegistry;
        this.scheduler = scheduler;
        this.session = session;
        this.batteryThreshold = batteryThreshold;
        this.pendingKpiCounter = pendingKpiCounter;
        // The anonymity flag and the list of non-anonymized fields are read once, so later changes
        // to the customer configuration do not reach this filter.
        this.anonymousFilter = new KpiAnonymousFilter(customerConfiguration.isAnonymous(), customerConfiguration.getNonAnonymizedFields());
        // Built on the application context rather than the given context, so the helper does not
        // depend on the lifetime of a shorter-lived context.
        this.appContextHelper = new PermissionContext(context.getApplicationContext());
        // Must follow the filter assignment because the SIM provider is given the filter; reading
        // the blank final before it is assigned would not compile.
        this.simProvider = new SimInfoManager(context, anonymousFilter);


    }


    /**
     * Use name as key for config
     */
    public AbstractManager<?> createManager(String name, EngineSnapshot snapshot, ObservableBase permissionRef) {

        // Returns null both for an unknown name and for a known name whose config is missing, so
        // callers cannot tell those cases apart from the result. A null name throws
        // NullPointerException, as a switch on a String does. For example, "coupon_manager" with
        // an InactiveRule stored under that key yields a CouponSpooler, while "foo" falls to the
        // default and yields null.
        AbstractManager<?> manager;
        switch (name) {
            case "permission_manager":
                manager = createPermissionManager(snapshot, permissionRef);
                break;
            case "agent_settings_manager":
                manager = createAgentSettingsManager(snapshot, session);
                break;
            case "provider_manager":
                // The provider is built from the DatabaseManager singleton and the field
                // agentCallback; it is the one most other branches later fetch from the session.
                manager = createProviderManager(snapshot, session, agentCallback, DatabaseManager.getInstance());
                break;
            case "coupon_manager":
                manager = createCouponManager(snapshot);
                break;
            case "agent_info_manager":
                // Receives the session's current provider, which may be null if none is registered
                // yet; agent info is then still built, given config and agentCallback.
                manager = createAgentInfoManager(snapshot, session, agentCallback, session.getProviderManager());
                break;
            case "update_configuration_manager":
                // The config update executor is the one ConfigUpdateManager runs on.
                manager = createUpdateConfigurationManager(snapshot, engineController, session.getProviderManager(), session, probeRegistry.getConfigUpdateExecutor());
                break;
            case "results_manager":
                // The results manager is built even when the provider lookup returns null, because
                // its builder checks only the config.
                manager = createResultsManager(snapshot, session.getProviderManager());
                break;
            case "user_interface_data_manager":
                manager = createUserInterfaceDataManager(snapshot);
                break;
            case "spooler_manager":
                // The KPI executor becomes the spooler's KPI executor and the geocoding executor its
                // reverse geocoding executor. Swapping the arguments swaps those roles.
                manager = createSpoolerManager(snapshot, session, probeRegistry.getKpiExecutor(), probeRegistry.getGeocodingExecutor(), session.getProviderManager(), agentCallback);
                break;
            case "boot_manager":
                manager = createBootManager(snapshot, session, session.getProviderManager());
                break;
            case "debug_manager":
                // The debug manager gets its own executor from the probe registry.
                manager = createDebugManager(snapshot, session, probeRegistry.getDebugExecutor());
                break;
            case "dao_manager":
                manager = createDaoFactory(snapshot);
                break;
            case "survey_manager":
                manager = createSurveyManager(snapshot, session);

                break;
            case "scenario_manager":
                manager = createScenarioManager(snapshot, session.getProviderManager());
                break;
            case "comlink_manager":
                // Needs both the provider and the session plus a dedicated comlink executor, since
                // its builder creates two layered clients.
                manager = createComlinkManager(snapshot, session.getProviderManager(), session, probeRegistry.getComlinkExecutor());
                break;
            case "ticket_manager":
                // Fetches the ticket executor here so the ticket fetcher built inside the builder
                // runs its work on it.
                manager = createTicketManager(snapshot, session, session.getProviderManager(), probeRegistry.getTicketExecutor());
                break;
            case "anite_client_manager":
                manager = createAniteClientManager(snapshot, session.getProviderManager());
                break;
            case "tbm_manager_rat":
                // The three TBM branches each pass the provider; their builders attach separate
                // executors from the probe registry.
                manager = createTbmRatService(snapshot, session.getProviderManager());
                break;
            case "tbm_manager_dat":
                manager = createTbmDatService(snapshot, session.getProviderManager());
                break;

            case "tbm_manager_battery":
                manager = createTbmBatteryService(snapshot, session.getProviderManager());
                break;
            case "data_connectivity_manager":
                manager = createDataConnectivityManager(snapshot);
                break;
            case "applications_statistics_manager":
                manager = createApplicationsStatisticsService(snapshot, session.getProviderManager());
                break;

            case "hands_free_detection_service":
                manager = createHandsFreeDetectionService(snapshot, session.getProviderManager());
                break;
            case "network_connectivity_manager":
                manager = createNetworkConnectivityService(snapshot, session.getProviderManager());
                break;

            case "data_connection":
                manager = createDataConnection(snapshot, session.getProviderManager());
                break;
            case "event_questionnaire_manager":
                manager = createEventQuestionnaireManager(snapshot, session.getProviderManager());
                break;
            case "user_metrics_manager":
                manager = createUserMetricsManager(snapshot, session.getProviderManager());
                break;
            case "alerting_manager":
                manager = createAlertingManager(snapshot, engineController, session.getProviderManager());
                break;
            case "agreement_manager":
                // The only branch that ignores the snapshot; an agreement manager is built on
                // every such call, even when the provider is null.
                manager = createAgreementManager(session.getProviderManager());
                break;
            case "device_information_manager":
                manager = createDeviceInformationManager(snapshot, session.getProviderManager());
                break;
            default:
                // Unknown names fall through to null rather than throwing, so a misspelt name
                // silently yields no manager.
                manager = null;
                break;
        }

        return manager;
    }

    /**
     * Returns a DaoFactory when a DefaultRule is stored under "dao_manager", otherwise null; a
     * config of another type makes the cast throw ClassCastException, as in every builder here.
     */
    private DaoFactory createDaoFactory(EngineSnapshot snapshot) {
        // Retrieve configuration for "dao_manager"
        DefaultRule ruleSettings = (DefaultRule) snapshot.findConfig("dao_manager");

        // Absence of config is the only reason this builder returns null.
        if (ruleSettings != null) {
            return new DaoFactory(context, ruleSettings);
        }

        return null;
    }

    /**
     * Builds the survey manager from a MeasureMapConfig, wiring in the session, broadcast sender,
     * looper and scheduler field.
     */
    private EQSurveyImplManager createSurveyManager(EngineSnapshot snapshot, ManagerRegistry session) {
        // Retrieve configuration for "survey_manager"
        MeasureMapConfig trackingSettings = (MeasureMapConfig) snapshot.findConfig("survey_manager");

        if (trackingSettings != null) {
            // The provider service is not passed here; the survey manager gets only the session
            // registry.
            return new EQSurveyImplManager(context, session, trackingSettings, broadcastSender, looper, scheduler);
        }
        return null;
    }


    /**
     * Wrapper for manager creation
     */
    private DeviceInfoProvider createDeviceInformationManager(EngineSnapshot snapshot, ProviderService providerService) {
        // Retrieve configuration for "device_information_manager"
        ActiveRejectRule ruleSettings = (ActiveRejectRule) snapshot.findConfig("device_information_manager");

        if (ruleSettings != null) {
            return new DeviceInfoProvider(context, ruleSettings, providerService);
        }

        return null;
    }


    /**
     * Wrapper for manager creation
     */
    private ConnectionService createDataConnection(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "data_connection"
        GpsRule ruleSettings = (GpsRule) snapshot.findConfig("data_connection");


        // Both checks must pass; with config present but no registered provider the result is
        // still null.
        if (ruleSettings != null && providerService != null) {
            return new ConnectionService(context, ruleSettings,
                    providerService, looper);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private UserInterfaceCube createUserInterfaceDataManager(EngineSnapshot snapshot) {
        // Retrieve configuration for "user_interface_data_manager"
        FlagRule ruleSettings = (FlagRule) snapshot.findConfig("user_interface_data_manager");


        if (ruleSettings != null) {
            // getInstance() is called on every creation, so the cube uses whatever database the
            // singleton holds then.
            return new UserInterfaceCube(context, ruleSettings, DatabaseManager.getInstance().getCubeDatabase());
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private EventQuestionnaireProvider createEventQuestionnaireManager(EngineSnapshot snapshot, ProviderService providerService) {
        // Retrieve configuration for "event_questionnaire_manager"
        ScenarioListConfig ruleSettings = (ScenarioListConfig) snapshot.findConfig("event_questionnaire_manager");

        if (ruleSettings != null) {
            if (providerService != null) {
                // The cache stored under "event_questionnaire_manager" is cast to
                // CounterPersistTask, so any other cached type throws ClassCastException here.
                return new EventQuestionnaireProvider(context, ruleSettings, session,
                        providerService,
                        (CounterPersistTask) cacheManager.getCache("event_questionnaire_manager"));
            }
        }
        return null;
    }


    /**
     * Wrapper for manager creation
     */
    private HandsFreeDetectionService createHandsFreeDetectionService(EngineSnapshot snapshot, ProviderService providerService) {

        CubeConfiguration ruleSettings = (CubeConfiguration) snapshot.findConfig("hands_free_detection_service");

        if (ruleSettings != null) {
            // Also receives the current simProvider field and the customer configuration.
            return new HandsFreeDetectionService(context, ruleSettings, broadcastSender, simProvider,
                    providerService, customerConfiguration);
        }
        return null;
    }
    /**
     * Wrapper for manager creation
     */
    private NetworkConnectivityService createNetworkConnectivityService(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "network_connectivity_manager"
        GpsSettings ruleSettings = (GpsSettings) snapshot.findConfig("network_connectivity_manager");

        if (ruleSettings != null) {
            if(providerService != null) {
                // Gets the shared SIM provider so network state can be tied to SIM information.
                return new NetworkConnectivityService(context, ruleSettings,
                        providerService, simProvider, looper);
            }
        }
        return null;
    }

    /**
     * Builds the results manager from a BooleanSetting; the provider may be null here.
     */
    private ResultManager createResultsManager(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "results_manager"
        BooleanSetting ruleSettings = (BooleanSetting) snapshot.findConfig("results_manager");

        if (ruleSettings != null) {
            // Obtained through the same getInstance() call the alerting builder uses, so both
            // managers are wired to the registry it returns.
            AlertEngineRegistry alertEngineRegistry = AlertEngineRegistry.getInstance();
            return new ResultManager(context, ruleSettings, broadcastSender, providerService, customerConfiguration, alertEngineRegistry);
        }
        return null;
    }

    /**
     * Builds the scenario manager with the cache registered under its own key and the shared
     * anonymity filter.
     */
    private ScenarioManager createScenarioManager(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "scenario_manager"
        ScenarioConfig ruleSettings = (ScenarioConfig) snapshot.findConfig("scenario_manager");

        if (ruleSettings != null) {
            // cacheManager.getCache uses the same "scenario_manager" key as the config lookup; the
            // cached object is passed uncast.
            return new ScenarioManager(context, ruleSettings, cacheManager.getCache("scenario_manager"), appContextHelper,
                    anonymousFilter, session, providerService, looper);
        }
        return null;
    }

    /**
     * Needs no provider: only config, context and the permission context.
     */
    private ConnectivityService createDataConnectivityManager(EngineSnapshot snapshot) {

        // Retrieve configuration for "data_connectivity_manager"
        ToggleRule ruleSettings = (ToggleRule) snapshot.findConfig("data_connectivity_manager");

        if (ruleSettings != null) {
            return new ConnectivityService(context, ruleSettings, appContextHelper);
        }
        return null;
    }

    /**
     * Builds the battery TBM service on its own executor from the probe registry.
     */
    private TbmBatteryService createTbmBatteryService(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "tbm_manager_battery"
        KpiGpsConfig ruleSettings = (KpiGpsConfig) snapshot.findConfig("tbm_manager_battery");


        if (ruleSettings != null) {
            // The battery-specific executor keeps this service's work apart from the DAT and RAT
            // services, which get their own executors below.
            return new TbmBatteryService(context, ruleSettings, providerService, simProvider, looper, probeRegistry.getBatteryTbmExecutor());
        }
        return null;
    }

    /**
     * Same pattern as the battery service but with a TbmGpsRule config and the DAT executor.
     */
    private TbmDatService createTbmDatService(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "tbm_manager_dat"
        TbmGpsRule ruleSettings = (TbmGpsRule) snapshot.findConfig("tbm_manager_dat");

        if (ruleSettings != null) {
            return new TbmDatService(context, ruleSettings, providerService, simProvider, looper, probeRegistry.getDatTbmExecutor());
        }
        return null;
    }

    /**
     * Same pattern again, with a MutableTbmGpsRule config and the RAT executor.
     */
    private TbmRatService createTbmRatService(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "tbm_manager_rat"
        MutableTbmGpsRule ruleSettings = (MutableTbmGpsRule) snapshot.findConfig("tbm_manager_rat");

        if (ruleSettings != null) {
            return new TbmRatService(context, ruleSettings, providerService, simProvider, looper, probeRegistry.getRatTbmExecutor());
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private UserMetricsService createUserMetricsManager(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "user_metrics_manager"
        FlagMatchRule ruleSettings = (FlagMatchRule) snapshot.findConfig("user_metrics_manager");

        if (ruleSettings != null) {
            if(providerService != null) {
                return new UserMetricsService(context, ruleSettings, providerService);
            }
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private ApplicationStatisticsService createApplicationsStatisticsService(EngineSnapshot snapshot, ProviderService providerService) {

        PollingConfig ruleSettings = (PollingConfig) snapshot.findConfig("applications_statistics_manager");

        if (ruleSettings != null) {
            // A provider is required as well as config. The service also takes the application
            // statistics executor.
            if(providerService != null) {
                return new ApplicationStatisticsService(context, ruleSettings, providerService, simProvider, probeRegistry.getApplicationStatisticsExecutor());
            }
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private PermissionManager createPermissionManager(EngineSnapshot snapshot, ObservableBase permissionRef) {

        // Retrieve configuration for "permission_manager"
        FlagSetting ruleSettings = (FlagSetting) snapshot.findConfig("permission_manager");

        if (ruleSettings != null) {
            // serviceRef is handed over as the WeakReference, so the manager itself must handle a
            // cleared observer.
            return new PermissionManager(context, ruleSettings,
                    broadcastSender, appContextHelper, serviceRef, session, permissionRef);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private ProviderService createProviderManager(EngineSnapshot snapshot, ManagerRegistry session, ClusterIdManager agentCallback, DatabaseManager databaseManager) {

        // Retrieve configuration for "provider_manager"
        ComponentListConfig ruleSettings = (ComponentListConfig) snapshot.findConfig("provider_manager");

        // Returns null without a ClusterIdManager even when config exists, so the factory must be
        // built with a non-null agentCallback for any provider to exist.
        if (ruleSettings != null && agentCallback != null) {
            // Receives nearly every shared collaborator, including the cache manager, task
            // manager, service registry, SIM provider and the database manager passed in by
            // createManager.
            return new ProviderService(context, looper, ruleSettings, engineController,
                    cacheManager, session, taskManager, scheduler, agentCallback, broadcastSender,
                    serviceRegistry, appContextHelper, anonymousFilter, simProvider, databaseManager);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private SettingsAgent createAgentSettingsManager(EngineSnapshot snapshot, ManagerRegistry session) {

        // Retrieve configuration for "agent_settings_manager"
        FlagPairRule ruleSettings = (FlagPairRule) snapshot.findConfig("agent_settings_manager");

        if (ruleSettings != null) {
            return new SettingsAgent(context, ruleSettings, appContextHelper, anonymousFilter, session);
        }

        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private CouponSpooler createCouponManager(EngineSnapshot snapshot) {
        // Retrieve configuration for "coupon_manager"
        InactiveRule ruleSettings = (InactiveRule) snapshot.findConfig("coupon_manager");

        if (ruleSettings != null) {
            return new CouponSpooler(context, ruleSettings, looper, serviceRegistry);
        }

        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private AgentInformation createAgentInfoManager(EngineSnapshot snapshot,
                                                    ManagerRegistry session,
                                                    ClusterIdManager agentCallback,
                                                    ProviderService providerService) {

        // Retrieve configuration for "agent_info_manager"
        ScanConfig ruleSettings = (ScanConfig) snapshot.findConfig("agent_info_manager");

        // Requires agentCallback as well as config; the provider may still be null.
        if (ruleSettings != null && agentCallback != null) {
            return new AgentInformation(
                    context, ruleSettings,
                    snapshot, agentCallback,
                    anonymousFilter,
                    scheduler,
                    guardEngine,
                    providerService,
                    session,
                    serviceRef,
                    receiverRef,
                    broadcastSender,
                    batteryThreshold);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private AlertingManager createAlertingManager(EngineSnapshot snapshot, EngineController engineController, ProviderService providerService) {
        // Retrieve configuration for "alerting_manager"
        ActiveOnlyRule ruleSettings = (ActiveOnlyRule) snapshot.findConfig("alerting_manager");

        if (ruleSettings != null) {
            // The singleton is read once here and supplies both the monitoring database and the
            // alert engine below.
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            AlertEngineRegistry alertEngineRegistry = AlertEngineRegistry.getInstance();

            // The report config is taken from the engine controller at creation, so later changes
            // to it reach this manager only if the controller returns a live object.
            return new AlertingManager(context, ruleSettings, databaseManager.getMonitoringDatabase(),
                    providerService, engineController.getReportConfig(), databaseManager.getAlertEngine(), session,
                    broadcastSender, alertEngineRegistry);
        }
        return null;
    }


    /**
     * kpiExecutor and geocodingExecutor share a type, so only their argument order decides which
     * role each executor plays.
     */
    private KpiSpooler createSpoolerManager(EngineSnapshot snapshot,
                                            ManagerRegistry session,
                                            TaskExecutor kpiExecutor,
                                            TaskExecutor geocodingExecutor,
                                            ProviderService providerService,
                                            ClusterIdManager agentCallback) {
        // Retrieve configuration for "spooler_manager"
        ProbeConfig ruleSettings = (ProbeConfig) snapshot.findConfig("spooler_manager");
        // The post-processing engine is built on every call, ahead of the config check, on the
        // probe registry's post-processing executor and the session field; it is handed on only
        // when a spooler is returned.
        KpiPostProcessorEngine postProcessorEngine = new KpiPostProcessorEngine(probeRegistry.getKpiPostProcessingExecutor(), context, anonymousFilter, this.session);

        // Like the provider and agent-info builders, a missing ClusterIdManager yields null even
        // with config present.
        if (ruleSettings != null && agentCallback != null) {
            return new KpiSpooler(
                    context,
                    ruleSettings,
                    kpiExecutor,
                    geocodingExecutor,
                    serviceRegistry,
                    session,
                    providerService,
                    scheduler,
                    agentCallback,
                    looper,
                    postProcessorEngine);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private EQDebugManager createDebugManager(EngineSnapshot snapshot, ManagerRegistry session, TaskExecutor debugExecutor) {

        // Retrieve configuration for "debug_manager"
        EndpointRule ruleSettings = (EndpointRule) snapshot.findConfig("debug_manager");

        if (ruleSettings != null) {
            // engineRef is passed as the WeakReference, so the manager does not keep the kernel
            // callback alive.
            return new EQDebugManager(context, ruleSettings, debugExecutor, serviceRegistry, session, engineRef, looper);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private ComlinkMessageManager createComlinkManager(EngineSnapshot snapshot, ProviderService providerService,
                                                       ManagerRegistry session, TaskExecutor comlinkExecutor) {
        // Retrieve configuration for "comlink_manager"
        RoamingConfig ruleSettings = (RoamingConfig) snapshot.findConfig("comlink_manager");


        if (ruleSettings != null) {
            // The "message" service is cast to MessageService; a different service registered
            // under that name throws ClassCastException, and a missing one is passed on as null.
            com.v3d.equalcore.internal.comlink2.ComlinkMessageManager comlinkMessageClient = new com.v3d.equalcore.internal.comlink2.ComlinkMessageManager(context,
                    ruleSettings, 	((MessageService)serviceRegistry.getService("message")), providerService, session, comlinkExecutor, looper, broadcastSender);
            // The outer manager gets the inner client rather than the provider or executor, so all
            // network work goes through that client.
            return new ComlinkMessageManager(context, ruleSettings,
                    comlinkMessageClient, session);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private TicketServiceImpl createTicketManager(EngineSnapshot snapshot, ManagerRegistry session, ProviderService providerService,
                                                  TaskExecutor ticketExecutor) {
        // Retrieve configuration for "ticket_manager"
        ScanProfile ruleSettings = (ScanProfile) snapshot.findConfig("ticket_manager");

        if (ruleSettings != null) {

            // One synchronizer instance is given to both the fetcher and the service so they
            // coordinate through the same object.
            TicketSynchronizer ticketSynchronizer = new TicketSynchronizer(session);
            // The "ticket" service is cast to TicketRequest; the fetcher runs on the ticket
            // executor and broadcasts through the shared sender.
            TicketFetcher ticketFetcher = new TicketFetcher(context, ruleSettings, ticketExecutor,
                    providerService, (TicketRequest) serviceRegistry.getService("ticket"),
                    ticketSynchronizer, broadcastSender, looper);

            // The service receives the fetcher built just above, so fetching is driven through
            // that instance.
            return new TicketServiceImpl(context, ruleSettings, looper, ticketSynchronizer, ticketFetcher, session, providerService);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private AniteClientService createAniteClientManager(EngineSnapshot snapshot, ProviderService providerService) {

        // Retrieve configuration for "anite_client_manager"
        TrackingConfig ruleSettings = (TrackingConfig) snapshot.findConfig("anite_client_manager");

        if (ruleSettings != null) {
            return new AniteClientService(context, ruleSettings, session,
                    providerService, anonymousFilter, looper);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private BootService createBootManager(EngineSnapshot snapshot, ManagerRegistry session, ProviderService providerService) {

        // Retrieve configuration for "boot_manager"
        GpsScanRule ruleSettings = (GpsScanRule) snapshot.findConfig("boot_manager");

        if (ruleSettings != null) {
            return new BootService(context, ruleSettings, session, providerService);
        }
        return null;
    }

    /**
     * Wrapper for manager creation
     */
    private ConfigurationUpdateTask createUpdateConfigurationManager(EngineSnapshot snapshot, EngineController engineController,
                                                                     ProviderService providerService, ManagerRegistry session, TaskExecutor execService) {

        // Retrieve configuration for "update_configuration_manager"
        ClusterSettings ruleSettings = (ClusterSettings) snapshot.findConfig("update_configuration_manager");

        if (ruleSettings != null) {
            // The context factory takes the provider and session so transition checks can read
            // current state.
            TransitionContextFactory transitionContextFactory = new TransitionContextFactory(context, providerService, session);
            // The checker also reads positions from the GpsPositionHolder singleton.
            TransitionChecker transitionChecker = new TransitionChecker(transitionContextFactory, GpsPositionHolder.getInstance());

            // Runs on the executor passed in by createManager and gets the pending KPI counter and
            // scheduler field.
            ConfigUpdateManager configUpdateMgr = new ConfigUpdateManager(context, execService, ruleSettings, transitionChecker,
                    customerConfiguration, providerService, scheduler, pendingKpiCounter);

            // The task receives the engine controller and the update manager built above, so
            // configuration updates reach the engine through it.
            return new ConfigurationUpdateTask(context, ruleSettings, engineController, configUpdateMgr, session);
        }
        return null;
    }


    /**
     * Wrapper for manager creation
     */
    private AgreementManager createAgreementManager(ProviderService providerService) {
        return new AgreementManager(context, providerService);
    }


}
