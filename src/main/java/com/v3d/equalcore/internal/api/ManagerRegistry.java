/*
 * Builds the SDK's managers through a ManagerFactory when constructed, keeps them in an
 * insertion-ordered map keyed by code, and then starts, stops, releases or alerts them by walking
 * that map in the same order. The registry observes the ObservableBase it is given: when that
 * publishes a StatusResult, the provider manager gets the new component list in place, and every
 * other manager whose configuration differs is stopped, has its cache cleared for some reasons, is
 * recreated from the new snapshot and is started again. Typed getters cast the map entry stored
 * under a fixed code and return null when no manager was registered for it.
 */
package com.v3d.equalcore.internal.api;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.PermissionsObserver;
import com.v3d.equalcore.internal.ConfigListener;
import com.v3d.equalcore.internal.KernelCallback;
import com.v3d.equalcore.internal.agent.AgentInformation;
import com.v3d.equalcore.internal.agent.ClusterIdManager;
import com.v3d.equalcore.internal.agreement.AgreementManager;
import com.v3d.equalcore.internal.alerting.engine.AlertingManager;
import com.v3d.equalcore.internal.anite.client.AniteClientService;
import com.v3d.equalcore.internal.api.cache.CacheManager;
import com.v3d.equalcore.internal.comlink.ComlinkMessageManager;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ComponentListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.Configuration;
import com.v3d.equalcore.internal.connectivity.ConnectivityService;
import com.v3d.equalcore.internal.coupon.CouponSpooler;
import com.v3d.equalcore.internal.cube.userinterface.UserInterfaceCube;
import com.v3d.equalcore.internal.database.dao.DaoFactory;
import com.v3d.equalcore.internal.database.dao.KpiDao;
import com.v3d.equalcore.internal.database.dao.ResultManager;
import com.v3d.equalcore.internal.debug.EQDebugManager;
import com.v3d.equalcore.internal.device.DeviceInfoProvider;
import com.v3d.equalcore.internal.engine.ConfigurationUpdateTask;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.engine.guard.GuardEngine;
import com.v3d.equalcore.internal.guard.rules.BatteryThreshold;
import com.v3d.equalcore.internal.engine.result.ObservableBase;
import com.v3d.equalcore.internal.engine.result.StatusResult;
import com.v3d.equalcore.internal.handsfreedetection.HandsFreeDetectionService;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.permission.PermissionManager;
import com.v3d.equalcore.internal.probes.ProbeRegistry;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.ScenarioManager;
import com.v3d.equalcore.internal.scheduler.TaskManager;
import com.v3d.equalcore.internal.settings.SettingsAgent;
import com.v3d.equalcore.internal.spooler.KpiSpooler;
import com.v3d.equalcore.internal.spooler.PendingKpiCounter;
import com.v3d.equalcore.internal.survey.service.EQSurveyImplManager;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.tasks.Releasable;
import com.v3d.equalcore.internal.tasks.usermetrics.UserMetricsService;
import com.v3d.equalcore.internal.ticketservice.TicketServiceImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Registry of all the Manager in the SDK. This class manages lifecycle of managers and their usage
 */
public class ManagerRegistry implements Observer {

    /**
     * Passed to the factory for every manager it builds, and returned as is by getDataCollector
     * rather than read from the managers map.
     */
    private final LicenseManager dataCollector;

    /**
     * Cache cleared for a manager that is reloaded with a new config
     */
    private final CacheManager cacheManager;

    /**
     * Registry of all the {@link AbstractManager} instanciated
     */
    private final LinkedHashMap<String, AbstractManager> managers = new LinkedHashMap<>();

    /**
     * Gets the settings of each new configuration snapshot in applyNewConfig before any manager is
     * checked or reloaded.
     */
    private final ServiceRegistry serviceRegistry;

    /**
     * Used both while the registry is being constructed and whenever a manager is rebuilt after a
     * configuration change, so both paths create managers the same way.
     */
    private final ManagerFactory managerFactory;

    /**
     * Source of configuration change notifications; it is also handed to every manager the factory
     * creates, and release() unsubscribes from it.
     */
    private final ObservableBase configObservable;

    public ManagerRegistry(Context context, EqualoneConfig customerConfig, Looper looper, ProbeRegistry probeRegistry, CacheManager cacheManager,
                           LicenseManager dataCollector, EngineController engineController, ClusterIdManager clusterIdManager, TaskManager taskManager,
                           ServiceRegistry serviceRegistry, GuardEngine guardEngine, PermissionsObserver permissionsObserver, KernelCallback kernelCallback, ConfigListener configListener, BroadcastSender broadcastSender,
                           BatteryThreshold batteryThreshold, ObservableBase observableBase, PendingKpiCounter pendingKpiCounter) {

        this.dataCollector = dataCollector;
        this.cacheManager = cacheManager;
        this.serviceRegistry = serviceRegistry;
        this.configObservable = observableBase;
        // Subscribing here routes each StatusResult published on this observable into update() and
        // then applyNewConfig().
        observableBase.addObserver(this);

        // The factory must exist before registerManagers runs, because every loadManager call goes
        // through it.
        managerFactory = new ManagerFactory(context, customerConfig, looper, probeRegistry, guardEngine, engineController, cacheManager, clusterIdManager, permissionsObserver, kernelCallback, configListener, broadcastSender, taskManager, serviceRegistry, dataCollector, batteryThreshold, pendingKpiCounter, this);

        registerManagers(engineController);
    }


    /**
     * All managers are built from the one snapshot read here. Start and stop both walk the map in
     * this insertion order, so the first manager loaded is also the first one stopped.
     */
    private void registerManagers(EngineController engineController) {

        // Instantiate all managers; they are started and stopped in this order
        EngineSnapshot state = engineController.getState();
        // Loaded first, so it is started before and stopped before every other manager.
        loadManager("permission_manager", state);
        loadManager("agent_settings_manager", state);
        loadManager("provider_manager", state);

        loadManager("coupon_manager", state);
        loadManager("agent_info_manager", state);

        loadManager("device_information_manager", state);


        //Load update configuration manager (Configuration)
        loadManager("update_configuration_manager", state);


        loadManager("transition_detection_service", state);
        loadManager("results_manager", state);
        loadManager("user_interface_data_manager", state);

        loadManager("spooler_manager", state);

        loadManager("boot_manager", state);
        loadManager("debug_manager", state);

        loadManager("dao_manager", state);
        loadManager("survey_manager", state);


        // Scenario
        loadManager("scenario_manager", state);
        loadManager("comlink_manager", state);

        // Ticket
        loadManager("ticket_manager", state);


        loadManager("anite_client_manager", state);


        // TBM
        loadManager("tbm_manager_rat", state);
        loadManager("tbm_manager_dat", state);
        loadManager("tbm_manager_battery", state);


        // Connectivity and Statistics
        loadManager("data_connectivity_manager", state);
        loadManager("applications_statistics_manager", state);
        loadManager("hands_free_detection_service", state);

        loadManager("network_connectivity_manager", state);

        loadManager("data_connection", state);

        loadManager("event_questionnaire_manager", state);
        //Load user metrics manager
        loadManager("user_metrics_manager", state);


        loadManager("alerting_manager", state);


        // Loaded last, so it is started and stopped after all the others.
        loadManager("agreement_manager", state);
    }

    /**
     * Load a manager for the given config
     *
     * @param code   Code of the manager to create
     * @param config Configuration of the manager to create
     */
    private void loadManager(String code, EngineSnapshot config) {
        // A null result registers nothing, so the matching getter later returns null for this
        // code.
        AbstractManager manager = managerFactory.createManager(code, config,configObservable);
        if (manager != null) {
            putManager(code, manager);
        }

    }

    /**
     * Add the manager to the list of managers, only if it is not null
     */
    private void putManager(String code, AbstractManager<?> manager) {
        if (manager != null) {
            // Putting an existing key replaces the value but keeps its position in the
            // LinkedHashMap, so order is unchanged when a code is stored again.
            managers.put(code, manager);
        }
    }

    /**
     * This function start all managers of the list
     */
    private Object startAllManagers() {

        // Managers start in registration order. An exception from one startManager call leaves the
        // entries after it unstarted.
        for (Map.Entry<String, AbstractManager> entry : managers.entrySet()) {
            entry.getValue().startManager();
        }

        // The null return exists so the method can be passed to EQLog.benchmark as a
        // value-returning callback.
        return null;
    }

    /**
     * This function stop all managers of the list
     */
    private Object stopAllManagers(EQKpiEvents error) {
        // Taken once before the loop, so each logged step shows the time elapsed since stopping
        // began, not the time taken by that manager alone.
        long startTime = System.nanoTime();
        for (Map.Entry<String, AbstractManager> entry : managers.entrySet()) {
            AbstractManager manager = entry.getValue();
            if (manager != null) {
                manager.stopManager(error);
                // Nanoseconds divided by 1E6 give milliseconds. For example, 2,500,000 ns elapsed
                // logs as 2.5.
                EQLog.v("V3D-EQ-MANAGER", "STOP::Step " + entry.getKey() + " : " + (System.nanoTime() - startTime) / 1E6);
            }
        }

        return null;
    }

    /**
     * Like the other getters, this casts whatever is stored under the code. A missing entry gives
     * null, and an entry of another type throws ClassCastException.
     */
    public UserMetricsService getUserMetricsManager() {
        return ((UserMetricsService) managers.get("user_metrics_manager"));
    }

    /**
     * Only managers that implement Releasable are released. None are stopped here, and the map
     * keeps every entry.
     */
    public void release() {
        //Delete the observer.
        configObservable.deleteObserver(this);
        //Release all managers that are releasable.
        for (AbstractManager manager : managers.values()) {
            if (manager instanceof Releasable) {
                EQLog.i("V3D-EQ-MANAGER", "Will release manager " + manager);
                Releasable service = (Releasable) manager;
                service.release();
            }
        }
    }

    public void startServices() {
        // EQLog.benchmark runs startAllManagers and times it. Call this only after construction,
        // once the managers map is filled.
        EQLog.benchmark("ManagerRegistry::startServices", this::startAllManagers);
    }

    public AgreementManager getAgreementManager() {

        return ((AgreementManager) managers.get("agreement_manager"));
    }

    public AlertingManager getAlertingManager() {
        return ((AlertingManager) managers.get("alerting_manager"));
    }

    public AniteClientService getAniteClientManager() {
        return ((AniteClientService) managers.get("anite_client_manager"));
    }

    public StatsComponent getApplicationsStatisticsManager() {
        return ((StatsComponent) managers.get("applications_statistics_manager"));
    }

    public ComlinkMessageManager getComlinkManager() {
        return ((ComlinkMessageManager) managers.get("comlink_manager"));
    }

    public ConfigurationUpdateTask getUpdateConfigurationManager() {
        return ((ConfigurationUpdateTask) managers.get("update_configuration_manager"));
    }

    public CouponSpooler getCouponManager() {
        return ((CouponSpooler) managers.get("coupon_manager"));
    }

    public DaoFactory getDaoFactory() {
        return ((DaoFactory) managers.get("dao_manager"));
    }

    /**
     * The same results_manager entry is also exposed as a ResultManager by getResultsDao, so both
     * getters return one object.
     */
    public KpiDao getResultsManager() {
        return ((KpiDao) managers.get("results_manager"));
    }

    public EQDebugManager getDebugManager() {
        return ((EQDebugManager) managers.get("debug_manager"));
    }

    public DeviceInfoProvider getDeviceInformationManager() {
        return ((DeviceInfoProvider) managers.get("device_information_manager"));
    }

    public HandsFreeDetectionService getHandsFreeDetectionService() {
        return ((HandsFreeDetectionService) managers.get("hands_free_detection_service"));
    }

    public LicenseManager getDataCollector() {
        return dataCollector;
    }

    /**
     * Returns the internal LinkedHashMap itself, typed as its HashMap superclass, so changes a
     * caller makes affect the registry.
     */
    public HashMap<String, AbstractManager> getManagers() {
        return managers;
    }

    public ConnectivityService getDataConnectivityManager() {
        return ((ConnectivityService) managers.get("data_connectivity_manager"));
    }

    public PermissionManager getPermissionManager() {
        return ((PermissionManager) managers.get("permission_manager"));
    }

    public ProviderService getProviderManager() {
        return ((ProviderService) managers.get("provider_manager"));
    }

    public ResultManager getResultsDao() {
        return ((ResultManager) managers.get("results_manager"));
    }

    public ScenarioManager getScenarioManager() {
        return ((ScenarioManager) managers.get("scenario_manager"));
    }

    @Override
    public void update(Observable o, Object arg) {
        // Arguments other than StatusResult are ignored. The result's code becomes the reason
        // passed to alertNewConfig.
        if (arg instanceof StatusResult) {
            StatusResult result = (StatusResult) arg;
            alertNewConfig(result.getCode(), result.getResult());
        }
    }

    public SettingsAgent getAgentSettingsManager() {
        return ((SettingsAgent) managers.get("agent_settings_manager"));
    }

    public KpiSpooler getSpoolerManager() {
        return ((KpiSpooler) managers.get("spooler_manager"));
    }

    public EQSurveyImplManager getSurveyManager() {
        return ((EQSurveyImplManager) managers.get("survey_manager"));
    }

    public TicketServiceImpl getTicketManager() {
        return ((TicketServiceImpl) managers.get("ticket_manager"));
    }

    public UserInterfaceCube getUserInterfaceDataManager() {
        return ((UserInterfaceCube) managers.get("user_interface_data_manager"));
    }

    /**
     * This function stops all services that have been started
     */
    public void stopServices(EQKpiEvents error) {
        // The same error event is handed to every manager's stopManager.
        EQLog.benchmark("ManagerRegistry::stopServices " + error, () -> stopAllManagers(error));
    }

    public AgentInformation getAgentInfoManager() {
        return (AgentInformation) managers.get("agent_info_manager");
    }


    /**
     * Notify all managers that the configuration changed. May modify the config of some managers
     * @param reason Reason of the change of config
     */
    private void alertNewConfig(int reason, EngineSnapshot config) {
        // Timed through EQLog.benchmark, and the log label includes the reason so each
        // configuration change can be told apart.
        EQLog.benchmark("ManagerRegistry::alertNewConfig(" + reason + ")", () -> applyNewConfig(config,reason));
    }

    /**
     * Apply the new config
     * @param reason Reason of the change of config; reasons 0 and 4 also clear the cached config of a reloaded manager
     */
    private Object applyNewConfig(EngineSnapshot config, int reason){

        // Services are registered from the new settings before any manager is reloaded, so a
        // manager restarted below runs after that registration.
        serviceRegistry.registerServices(config.getSettings());

        // The loop walks a copy because reloading replaces or removes entries in managers.
        // Removing from the live map while iterating it would throw
        // ConcurrentModificationException.
        for (Map.Entry<String, AbstractManager> entry : new LinkedHashMap<>(managers).entrySet()) {
            try {
                String code = entry.getKey();
                AbstractManager manager = entry.getValue();

                Configuration newConfig = config.findConfig(code);

                // The provider manager is never stopped or recreated. It only receives the new
                // ComponentListConfig, and when no config exists for its code it keeps the one it
                // has.
                if ("provider_manager".equals(code)) {
                    // Alert all KPI providers that the config changed
                    EQLog.i("V3D-EQ-MANAGER", "Alert all KPI providers with the new config");
                    ProviderService providerManager = (ProviderService) manager;
                    ComponentListConfig servicesConfig = (ComponentListConfig) config.findConfig("provider_manager");
                    if (servicesConfig != null) {
                        providerManager.updateConfiguration(servicesConfig);
                    }
                } else if (!manager.isSameConfig(newConfig)) {
                    // Reload manager that are not provider manager
                    EQLog.i("V3D-EQ-MANAGER", "Reload manager " + code + " with new config");
                    // The old instance is stopped with DQA_CONFIGURATION_HAS_CHANGED before its
                    // cache can be cleared or a replacement is started.
                    manager.stopManager(EQKpiEvents.DQA_CONFIGURATION_HAS_CHANGED);
                    // For any other reason, the reloaded manager keeps what the cache manager
                    // holds under its code.
                    if (reason == 0 || reason == 4) {
                        // Only clear config after the manager is stopped
                        cacheManager.clearCache(code);
                    }
                    // Load new config
                    AbstractManager newInstance = managerFactory.createManager(code, config, configObservable);
                    // A new instance takes the old key and its place in the order. A null result
                    // removes the code, so the getter then returns null and later configuration
                    // changes skip that code.
                    if (newInstance != null) {
                        managers.put(code, newInstance);
                        newInstance.startManager();
                    } else {
                        managers.remove(code);
                    }
                } else {
                    // A manager with an equal config keeps running untouched. Because any
                    // exception is caught per entry, one failing manager does not stop the others
                    // from being updated.
                    EQLog.i("V3D-EQ-MANAGER", "No config changes for " + code);
                }
            } catch (Exception e) {
                //Swallow exception of a manager to try to update others
            }
        }
        // As with startAllManagers, the null return only satisfies the callback type of
        // EQLog.benchmark.
        return null;

    }

    /**
     * Each registered manager is alerted once, in registration order, and the provider manager is
     * reached through its ProviderService type.
     */
    public void notifyPermissionsChanged() {
        for (Map.Entry<String, AbstractManager> entry : managers.entrySet()) {
            if("provider_manager".equals(entry.getKey())) {
                // Alert all KPI providers that the permissions changed
                ProviderService providerManager = (ProviderService) entry.getValue();
                providerManager.alertPermissionsChanged();
            } else {
                entry.getValue().alertPermissionsChanged();
            }
        }

    }
}
