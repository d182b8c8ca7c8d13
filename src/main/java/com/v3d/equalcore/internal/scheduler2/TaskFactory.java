/*
 * Turns scheduling parameter objects into runnable ScheduledTask instances. The constructor stores
 * the shared collaborators and derives three more from them: an anonymization filter, a SIM info
 * manager and a transition checker. Every builder reuses these. createTask tests the parameter
 * type in a fixed order and hands off to one private builder. Each builder maps the parameters to
 * a configuration model, wires that model to executors from probeRegistry and to services looked
 * up by string key in serviceRegistry, and wraps the result in a task. An unmatched type yields
 * null, and so do some builders when telephony or database support is absent.
 */
package com.v3d.equalcore.internal.scheduler2;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.cache.CacheManager;
import com.v3d.equalcore.internal.boot.gps.GpsBootTask;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.debug.sender.LogSendTask;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.engine.config.ConfigCheckTask;
import com.v3d.equalcore.internal.engine.config.ConfigUpdateManager;
import com.v3d.equalcore.internal.eventquestionnaire.EventQuestionnaireTask;
import com.v3d.equalcore.internal.eventquestionnaire.handler.FollowUpCounterStore;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyController;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyCriteriaFactory;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyDisplayChecker;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyKpiSender;
import com.v3d.equalcore.internal.eventquestionnaire.handler.UsageTriggerMatcher;
import com.v3d.equalcore.internal.tasks.config.GpsPositionHolder;
import com.v3d.equalcore.internal.tasks.config.TransitionChecker;
import com.v3d.equalcore.internal.tasks.config.TransitionContextFactory;
import com.v3d.equalcore.internal.tasks.config.transition.ConfigTransitionTask;
import com.v3d.equalcore.internal.handsfreedetection.task.HandsFreeDetectionTask;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.http.service.KpiRequest;
import com.v3d.equalcore.internal.http.service.MessageService;
import com.v3d.equalcore.internal.http.service.TicketRequest;
import com.v3d.equalcore.internal.http.service.TraceRequest;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingFileUtils;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.kpi.postprocessing.task.KpiPostProcessingTask;
import com.v3d.equalcore.internal.comlink2.ComlinkMessageManager;
import com.v3d.equalcore.internal.comlink2.MessageFetchTask;
import com.v3d.equalcore.internal.probes.ProbeRegistry;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.scenario.scheduling.task.ScenarioTask;
import com.v3d.equalcore.internal.schedule.params.CellScheduleParams;
import com.v3d.equalcore.internal.schedule.params.DefaultScheduledTaskConfig;
import com.v3d.equalcore.internal.schedule.params.FlagScheduleParams;
import com.v3d.equalcore.internal.schedule.params.GpsRoamingScheduleParams;
import com.v3d.equalcore.internal.schedule.params.GpsScheduleParams;
import com.v3d.equalcore.internal.schedule.params.KpiScheduleParams;
import com.v3d.equalcore.internal.schedule.params.MonitoringTaskConfig;
import com.v3d.equalcore.internal.schedule.params.NetworkScheduleParams;
import com.v3d.equalcore.internal.schedule.params.RoamingScheduleParams;
import com.v3d.equalcore.internal.schedule.params.ScenarioScheduleParams;
import com.v3d.equalcore.internal.schedule.params.ScheduleParams;
import com.v3d.equalcore.internal.schedule.params.ScheduledTaskConfig;
import com.v3d.equalcore.internal.schedule.params.SimpleScheduleParams;
import com.v3d.equalcore.internal.schedule.params.TbmScheduleParams;
import com.v3d.equalcore.internal.schedule.params.ThresholdScheduleParams;
import com.v3d.equalcore.internal.schedule.params.UrlScheduleParams;
import com.v3d.equalcore.internal.scheduling.mapper.BaseScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.DelayedScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ExtendedScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.LatencyScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.NextDayScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.PeriodicScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ProbeScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.RoundedScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ScenarioScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.SimpleScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ThrottledScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.WindowScheduleMapper;
import com.v3d.equalcore.internal.scheduling.converter.DelayedScheduleConverter;
import com.v3d.equalcore.internal.scheduling.converter.legacy.LegacyDelayedScheduleConverter;
import com.v3d.equalcore.internal.scheduling.converter.current.CurrentDelayedScheduleConverter;
import com.v3d.equalcore.internal.services.application.statistics.task.ApplicationStatisticsTask;
import com.v3d.equalcore.internal.services.application.statistics.tasks.GenerateKpisTask;
import com.v3d.equalcore.internal.services.application.statistics.tasks.MidnightTask;
import com.v3d.equalcore.internal.services.application.statistics.tasks.UpdateProvidersTask;
import com.v3d.equalcore.internal.services.event.questionnaire.followup.FollowUpEventQuestionnaireWrapper;
import com.v3d.equalcore.internal.services.netstat.JsonFileStore;
import com.v3d.equalcore.internal.spooler.PendingKpiCounter;
import com.v3d.equalcore.internal.spooler.SpoolManager;
import com.v3d.equalcore.internal.spooler2.KpiSpooler;
import com.v3d.equalcore.internal.spooler2.SpoolerTask;
import com.v3d.equalcore.internal.ticketservice.TicketSynchronizer;
import com.v3d.equalcore.internal.ticket.update.TicketFetcher;
import com.v3d.equalcore.internal.ticket.update.TicketUpdateTask;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmDataPersister;
import com.v3d.equalcore.internal.timebasedmonitoring.battery.BatteryTbmSession;
import com.v3d.equalcore.internal.timebasedmonitoring.dat.TbmDatSimSession;
import com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation.DatKpiStore;
import com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation.DatTbmListener;
import com.v3d.equalcore.internal.timebasedmonitoring.rat.RatSessionMonitor;
import com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation.RatKpiAggregator;
import com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation.RatTbmDataProvider;
import com.v3d.equalcore.internal.timebasedmonitoring.alarmtasks.BatteryAlarmTask;
import com.v3d.equalcore.internal.timebasedmonitoring.alarmtasks.DatAlarmTask;
import com.v3d.equalcore.internal.timebasedmonitoring.alarmtasks.RatAlarmTask;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds no per-task state. Every builder creates fresh managers, mappers and persisters on each
 * call, so two tasks built from equal parameters share only the collaborators held in these
 * fields.
 */
public class TaskFactory {

    public final Context context;
    /**
     * Read once in the constructor for the anonymization settings, and handed to both
     * configuration update managers.
     */
    public final EqualoneConfig customerConfig;
    public final ManagerRegistry managerRegistry;
    public final ProviderService eventProvider;
    public final ProbeRegistry probeRegistry;
    public final ServiceRegistry serviceRegistry;
    public final SpoolManager spoolManager;
    public final EngineController engineController;
    public final Looper looper;
    public final BroadcastSender broadcastSender;
    /**
     * This flag and compressionEnabled are fixed at construction and passed unchanged into every
     * KpiSpooler this factory builds.
     */
    public final boolean encryptionEnabled;
    public final boolean compressionEnabled;
    /**
     * Built in the constructor from the customer config's anonymous flag and its non-anonymized
     * field list. It is shared by the SIM manager and by the scenario, statistics and
     * post-processing tasks.
     */
    public final KpiAnonymousFilter anonymousFilter;
    /**
     * Supplies the default SIM for the battery task and the full list of SIM identifiers for the
     * RAT and DAT tasks.
     */
    public final SimInfoManager simProvider;
    /**
     * The only non-final field. Both configuration update managers read it at build time, so
     * reassigning it affects only tasks built afterwards.
     */
    public TransitionChecker transitionChecker;

    public TaskFactory(Context context,
                       EqualoneConfig customerConfig,
                       ManagerRegistry managerRegistry,
                       ProviderService eventProvider,
                       ProbeRegistry probeRegistry,
                       ServiceRegistry serviceRegistry,
                       SpoolManager spoolManager,
                       EngineController engineController,
                       Looper looper,
                       BroadcastSender broadcastSender,
                       boolean encryptionEnabled,
                       boolean compressionEnabled) {
        this.context = context;
        this.customerConfig = customerConfig;
        this.managerRegistry = managerRegistry;
        this.eventProvider = eventProvider;
        this.probeRegistry = probeRegistry;
        this.serviceRegistry = serviceRegistry;
        this.spoolManager = spoolManager;
        this.engineController = engineController;
        this.looper = looper;
        this.broadcastSender = broadcastSender;
        this.encryptionEnabled = encryptionEnabled;
        this.compressionEnabled = compressionEnabled;

        // Must come before the SIM manager below, which takes this filter as an argument.
        this.anonymousFilter = new KpiAnonymousFilter(customerConfig.isAnonymous(), customerConfig.getNonAnonymizedFields());
        this.simProvider = new SimInfoManager(context, anonymousFilter);
        // Combines a context factory, built from the same context, event provider and registry,
        // with the process-wide GpsPositionHolder singleton.
        this.transitionChecker = new TransitionChecker(new TransitionContextFactory(context, eventProvider, managerRegistry), GpsPositionHolder.getInstance());
    }

    /**
     * The cast to T is unchecked. If the caller expects a different task type than the one built,
     * a ClassCastException appears at the caller's assignment rather than here. Checks run top to
     * bottom and the first match wins, so if one parameter type extends another, the earlier check
     * decides the task.
     */
    public <T extends ScheduledTask> T createTask(ScheduleParams params) {
        if (params instanceof UrlScheduleParams) {
            return (T) createDebugTask((UrlScheduleParams) params);
        }

        if (params instanceof ThresholdScheduleParams) {
            return (T) createKpiTask((ThresholdScheduleParams) params);
        }

        if (params instanceof DefaultScheduledTaskConfig) {
            return (T) createConfigTransitionTask((DefaultScheduledTaskConfig) params);
        }

        if (params instanceof ScheduledTaskConfig) {
            return (T) createConfigCheckTask((ScheduledTaskConfig) params);
        }

        if (params instanceof GpsScheduleParams) {
            return (T) createBootTask((GpsScheduleParams) params);
        }

        if (params instanceof ScenarioScheduleParams) {
            return (T) createScenarioTask((ScenarioScheduleParams) params);
        }

        if (params instanceof CellScheduleParams) {
            return (T) createQuestionnaireTask((CellScheduleParams) params);
        }

        if (params instanceof FlagScheduleParams) {
            return (T) createHandsFreeTask((FlagScheduleParams) params);
        }

        if (params instanceof GpsRoamingScheduleParams) {
            return (T) createTicketTask((GpsRoamingScheduleParams) params);
        }

        if (params instanceof RoamingScheduleParams) {
            return (T) createMessageTask((RoamingScheduleParams) params);
        }

        if (params instanceof NetworkScheduleParams) {
            return (T) createStatisticsTask((NetworkScheduleParams) params);
        }

        if (params instanceof KpiScheduleParams) {
            return (T) createBatteryTask((KpiScheduleParams) params);
        }

        if (params instanceof MonitoringTaskConfig) {
            return (T) createRatTask((MonitoringTaskConfig) params);
        }

        if (params instanceof TbmScheduleParams) {
            return (T) createDatTask((TbmScheduleParams) params);
        }

        // The parameters themselves are not passed on; the post-processing task is built from
        // factory state alone.
        if (params instanceof SimpleScheduleParams) {
            return (T) createKpiPostProcessingTask();
        }

        // Reached for any unlisted type and for null params, since instanceof is false for null.
        return null;
    }

    private EventQuestionnaireTask createQuestionnaireTask(CellScheduleParams params) {
        SurveyDisplayChecker displayChecker = new SurveyDisplayChecker();
        SurveyController surveyController = new SurveyController(managerRegistry);
        // Follow-up counters persist in a JSON file under a fixed name in the app's storage, so
        // every questionnaire task built here reads and writes the same file.
        FollowUpCounterStore counterStore = new FollowUpCounterStore(new JsonFileStore<FollowUpEventQuestionnaireWrapper>(context, "com.v3d.equalcore.persister_follow_up_event_questionnaires.json"));
        UsageTriggerMatcher triggerMatcher = new UsageTriggerMatcher(eventProvider);
        SurveyKpiSender kpiSender = new SurveyKpiSender(managerRegistry, eventProvider);
        SurveyCriteriaFactory factory = new SurveyCriteriaFactory();

        PeriodicScheduleMapper mapper = new PeriodicScheduleMapper();
        // The periodic mapper turns the cell parameters into the CellSet that drives the survey.
        CellSet surveyConfig = mapper.toModel(params);

        // The wrapper just loaded from the store is passed to addFollowUp together with the mapped
        // config. The result is handed to the task as its counter, alongside the store itself.
        FollowUpEventQuestionnaireWrapper counter = counterStore.addFollowUp(surveyConfig, counterStore.loadWrapper());

        return new EventQuestionnaireTask(surveyConfig, surveyController, displayChecker, counterStore, triggerMatcher, kpiSender, factory, counter);
    }

    /**
     * {@link DefaultScheduledTaskConfig} implementation for a standard {@link ConfigTransitionTask}
     */
    private ConfigTransitionTask createConfigTransitionTask(DefaultScheduledTaskConfig params) {
        // Wiring matches createConfigCheckTask except for the mapper and the task class, so changes to
        // one usually belong in both.
        ExtendedScheduleMapper mapper = new ExtendedScheduleMapper();
        // The extended mapper produces the ClusterSettings model that the update manager is driven
        // by.
        ClusterSettings model = mapper.toModel(params);

        // Counts pending KPIs in the directory that SpoolManager.spoolDirOf derives from the
        // context.
        PendingKpiCounter pendingKpiCounter = new PendingKpiCounter(context, SpoolManager.spoolDirOf(context));

        // Uses the config-update executor and the shared transitionChecker field, so the manager
        // sees whichever checker is assigned at the moment of building.
        ConfigUpdateManager configUpdateManager = new ConfigUpdateManager(context,
                probeRegistry.getConfigUpdateExecutor(),
                model,
                transitionChecker,
                customerConfig,
                eventProvider,
                managerRegistry.getDataCollector(),
                pendingKpiCounter
        );

        return new ConfigTransitionTask(configUpdateManager, engineController, managerRegistry);
    }

    private ScenarioTask createScenarioTask(ScenarioScheduleParams params) {
        ScenarioScheduleMapper mapper = new ScenarioScheduleMapper();
        // The scenario mapper supplies the configuration the task runs.
        ScenarioConfig config = mapper.toModel(params);

        // Scenario state is cached under the fixed key "scenario_manager". The permission checker is given
        // the application context rather than the context held here.
        return new ScenarioTask(context, config, new CacheManager(context).getCache("scenario_manager"),
                new PermissionContext(context.getApplicationContext()), anonymousFilter, managerRegistry, eventProvider, looper);
    }

    /**
     * The mapper call's result is not kept; the task is built from the hands-free detection
     * service in managerRegistry alone.
     */
    private HandsFreeDetectionTask createHandsFreeTask(FlagScheduleParams params) {
        LatencyScheduleMapper mapper = new LatencyScheduleMapper();
        mapper.toModel(params);
        return new HandsFreeDetectionTask(managerRegistry.getHandsFreeDetectionService());
    }

    private GpsBootTask createBootTask(GpsScheduleParams params) {
        // The simple mapper's model goes straight into the boot task along with the looper.
        SimpleScheduleMapper mapper = new SimpleScheduleMapper();
        return new GpsBootTask(context, managerRegistry, eventProvider, mapper.toModel(params), looper);
    }

    private LogSendTask createDebugTask(UrlScheduleParams params) {
        // Points at a "logs" folder inside the app's private files directory. The parameters are
        // not used.
        File directory = new File(context.getFilesDir() + "/logs");
        // The service registered under "trace" must be a TraceRequest, or this cast throws
        // ClassCastException.
        return new LogSendTask(probeRegistry.getDebugExecutor(), (TraceRequest) serviceRegistry.getService("trace"), directory, looper);
    }

    /**
     * Wraps a {@link KpiSpooler} configured from the given parameters in a {@link SpoolerTask}.
     */
    private SpoolerTask createKpiTask(ThresholdScheduleParams params) {
        // The window mapper yields the ProbeConfig that sets up the spooler.
        WindowScheduleMapper windowMapper = new WindowScheduleMapper();
        ProbeConfig probeConfig = windowMapper.toModel(params);

        // encryptionEnabled and compressionEnabled come from the factory constructor and apply to every spooler
        // it builds.
        KpiSpooler spooler = new KpiSpooler(context, probeRegistry.getKpiExecutor(), (KpiRequest) serviceRegistry.getService("kpi"), probeConfig, spoolManager, encryptionEnabled, compressionEnabled, looper);

        // The task holds only the spooler; all configuration lives in the spooler.
        return new SpoolerTask(spooler);
    }

    /**
     * {@link RoamingScheduleParams} implementation for a standard {@link MessageFetchTask}
     */
    private MessageFetchTask createMessageTask(RoamingScheduleParams params) {
        ProbeScheduleMapper mapper = new ProbeScheduleMapper();
        // The probe mapper converts the roaming parameters into a RoamingConfig for the message
        // manager.
        RoamingConfig model = mapper.toModel(params);

        // Looks up the "message" service. It also gives the manager the comlink executor, the
        // looper and the broadcast sender.
        ComlinkMessageManager manager = new ComlinkMessageManager(context, model,
                (MessageService) serviceRegistry.getService("message"),
                eventProvider, managerRegistry, probeRegistry.getComlinkExecutor(), looper, broadcastSender);

        // The fetch task only wraps the manager built above.
        return new MessageFetchTask(manager);
    }

    /**
     * {@link KpiScheduleParams} implementation for a standard {@link BatteryAlarmTask}
     */
    private BatteryAlarmTask createBatteryTask(KpiScheduleParams params) {
        LegacyDelayedScheduleConverter mapper = new LegacyDelayedScheduleConverter();
        // Uses the legacy converter, unlike the RAT and DAT builders, which use the current
        // converter and the plain converter.
        KpiGpsConfig model = mapper.toConfig(params);

        // READ TELEPHONY MANAGER
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The manager is only checked for presence, not used further. If the system returns no
        // telephony service, no battery task is built and createTask returns null.
        if (telephonyManager == null) {
            return null;
        }

        // Falls back to SimIdentifier.empty, so a device with no default SIM still gets a single
        // battery session instead of none.
        SimIdentifier defaultSim = simProvider.getDefaultSim().orElse(SimIdentifier.empty);
        // A single persister key is used here, unlike the per-slot keys of the RAT and DAT tasks.
        TbmDataPersister persister = new TbmDataPersister(context, "TBM_BATTERY");
        BatteryTbmSession session = new BatteryTbmSession(defaultSim, persister, model, eventProvider, probeRegistry.getBatteryTbmExecutor());
        // Hands the session to the task together with the process-wide KpiCollector singleton.
        return new BatteryAlarmTask(session, KpiCollector.getInstance(), eventProvider);
    }

    /**
     * {@link MonitoringTaskConfig} implementation for a standard {@link RatAlarmTask}
     *
     * @return {@link RatAlarmTask}
     */
    private RatAlarmTask createRatTask(MonitoringTaskConfig params) {
        CurrentDelayedScheduleConverter mapper = new CurrentDelayedScheduleConverter();
        // The current converter yields a mutable rule, shared by every RAT session built below.
        MutableTbmGpsRule model = mapper.toConfig(params);

        // The telephony check sits inside the try here, while the DAT builder checks it before its
        // try. Both return null either way.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return null;
            }

            // One data provider over the database cube for the RAT aggregator is shared by all
            // sessions.
            RatTbmDataProvider provider = new RatTbmDataProvider(DatabaseManager.getInstance().getSdkDatabase().getCube(RatKpiAggregator.class));

            ArrayList<RatSessionMonitor> sessions = new ArrayList<>();
            // One session per SIM identifier. If the list is empty, the task is still built, with
            // no sessions rather than null.
            for (SimIdentifier identifier : simProvider.getSimIdentifiers()) {
                // The key includes the slot index, so each SIM keeps separate persisted data; for
                // example, slot 1 uses "TBM_RAT_1".
                TbmDataPersister persister = new TbmDataPersister(context, "TBM_RAT_" + identifier.getSlotIndex());
                sessions.add(new RatSessionMonitor(identifier, persister, model, eventProvider, probeRegistry.getRatTbmExecutor(), provider));
            }

            // Like the battery task, this uses the KpiCollector singleton and the event provider.
            return new RatAlarmTask(sessions, KpiCollector.getInstance(), eventProvider);
        } catch (NotInitializedException e) {
            EQLog.w("V3D-EQ-MANAGER", e.getMessage());
        }

        return null;
    }

    private DatAlarmTask createDatTask(TbmScheduleParams params) {
        DelayedScheduleConverter mapper = new DelayedScheduleConverter();
        // The plain delayed converter produces the TbmGpsRule shared by all DAT sessions.
        TbmGpsRule model = mapper.toConfig(params);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }

        try {
            // A single listener over the DAT KPI store cube is passed to every session built
            // below.
            DatTbmListener provider = new DatTbmListener(DatabaseManager.getInstance().getSdkDatabase().getCube(DatKpiStore.class));

            ArrayList<TbmDatSimSession> sessions = new ArrayList<>();
            for (SimIdentifier identifier : simProvider.getSimIdentifiers()) {
                // Per-slot persistence key; for example, a SIM in slot 0 stores under "TBM_DAT_0".
                TbmDataPersister persister = new TbmDataPersister(context, "TBM_DAT_" + identifier.getSlotIndex());
                // DAT sessions take the provider manager from managerRegistry rather than
                // eventProvider.
                sessions.add(new TbmDatSimSession(identifier, persister, model, managerRegistry.getProviderManager(), probeRegistry.getDatTbmExecutor(), provider));
            }

            // An empty SIM list gives a task with no sessions; only a database that is not ready
            // or a missing telephony service gives null.
            return new DatAlarmTask(sessions, KpiCollector.getInstance(), eventProvider);
        } catch (NotInitializedException e) {
            // Same handling as the RAT builder: log a warning and return null.
            EQLog.w("V3D-EQ-MANAGER", e.getMessage());
        }

        return null;
    }

    /**
     * {@link ScheduledTaskConfig} implementation for a standard {@link ConfigCheckTask}
     */
    private ConfigCheckTask createConfigCheckTask(ScheduledTaskConfig params) {
        // Wiring matches createConfigTransitionTask except for the mapper and the task class.
        BaseScheduleMapper mapper = new BaseScheduleMapper();
        // The base mapper is the only difference in the model from the transition task, which uses
        // the extended mapper.
        ClusterSettings model = mapper.toModel(params);

        // A new counter is made per task, over the same spool directory as the transition task.
        PendingKpiCounter pendingKpiCounter = new PendingKpiCounter(context, SpoolManager.spoolDirOf(context));

        // Built with the same arguments as in createConfigTransitionTask, including the shared
        // transitionChecker.
        ConfigUpdateManager configUpdateManager = new ConfigUpdateManager(context,
                probeRegistry.getConfigUpdateExecutor(),
                model,
                transitionChecker,
                customerConfig,
                eventProvider,
                managerRegistry.getDataCollector(),
                pendingKpiCounter
        );

        // Shares the engine controller and registry with the transition task; only the task class
        // differs.
        return new ConfigCheckTask(configUpdateManager, engineController, managerRegistry);
    }

    /**
     * {@link GpsRoamingScheduleParams} implementation for a standard {@link TicketUpdateTask}
     *
     * @param params {@link GpsRoamingScheduleParams}
     * @return {@link TicketUpdateTask}
     */
    private TicketUpdateTask createTicketTask(GpsRoamingScheduleParams params) {
        ThrottledScheduleMapper mapper = new ThrottledScheduleMapper();
        // The throttled mapper yields the ScanProfile that paces ticket fetching.
        ScanProfile model = mapper.toModel(params);

        // A new synchronizer over the manager registry is built for each ticket task.
        TicketSynchronizer ticketSynchronizer = new TicketSynchronizer(managerRegistry);

        // The "ticket" service must be a TicketRequest, or the cast throws ClassCastException.
        TicketFetcher job = new TicketFetcher(context,
                model,
                probeRegistry.getTicketExecutor(),
                eventProvider,
                (TicketRequest) serviceRegistry.getService("ticket"),
                ticketSynchronizer, broadcastSender, looper);

        // The update task only wraps the fetcher.
        return new TicketUpdateTask(job);
    }

    /**
     * {@link NetworkScheduleParams} implementation for a standard {@link ApplicationStatisticsTask}
     *
     * @param params {@link NetworkScheduleParams}
     * @return {@link ApplicationStatisticsTask}
     */
    private ApplicationStatisticsTask createStatisticsTask(NetworkScheduleParams params) {
        // Stays null when the count matches no case, and createTask then returns null.
        ApplicationStatisticsTask task = null;

        // getCount selects the variant. 0 gives UpdateProvidersTask with a rounded schedule, 1
        // gives GenerateKpisTask with a delayed schedule, and 2 gives MidnightTask with a next-day
        // schedule. Any other count yields null. All three share the application statistics executor and
        // the SDK database.
        switch (params.getCount()) {
            case 0:
                RoundedScheduleMapper roundedMapper = new RoundedScheduleMapper();
                PollingConfig model0 = roundedMapper.toModel(params);
                // Every case fetches the SDK database directly, with no NotInitializedException
                // handling like that in the RAT and DAT builders.
                task = new UpdateProvidersTask(context, probeRegistry.getApplicationStatisticsExecutor(), model0, eventProvider, anonymousFilter, DatabaseManager.getInstance().getSdkDatabase());

                break;

            case 1:
                DelayedScheduleMapper delayedMapper = new DelayedScheduleMapper();
                PollingConfig model1 = delayedMapper.toModel(params);
                task = new GenerateKpisTask(context, probeRegistry.getApplicationStatisticsExecutor(), model1, eventProvider, anonymousFilter, DatabaseManager.getInstance().getSdkDatabase());

                break;

            case 2:
                NextDayScheduleMapper nextDayMapper = new NextDayScheduleMapper();
                PollingConfig model2 = nextDayMapper.toModel(params);
                task = new MidnightTask(context, probeRegistry.getApplicationStatisticsExecutor(), model2, eventProvider, anonymousFilter, DatabaseManager.getInstance().getSdkDatabase());

                break;

            default:
                break;
        }

        return task;
    }

    /**
     * Built only from factory state: the KPI post-processing executor, the anonymization filter and
     * the manager registry.
     */
    private KpiPostProcessingTask createKpiPostProcessingTask() {
        // The file helper needs only the context.
        KpiPostProcessingFileUtils kpiPostProcessingFileUtils = new KpiPostProcessingFileUtils(context);
        KpiPostProcessorEngine kpiPostProcessorEngine = new KpiPostProcessorEngine(probeRegistry.getKpiPostProcessingExecutor(), context, anonymousFilter, managerRegistry);
        // The task gets the file helper and the engine; nothing from the schedule parameters
        // reaches it.
        return new KpiPostProcessingTask(kpiPostProcessingFileUtils, kpiPostProcessorEngine);
    }
}
