/*
 * Runs the SDK kernel lifecycle on a dedicated kernel thread. The public init, initInternal,
 * start, stop and release calls take the instance lock, move an integer status through 0, 10, 20,
 * 30 and 50, and post message codes to a handler on that thread. initializeInternal builds the
 * component graph in dependency order: the database, license objects, engine controller, service
 * registry, task manager, manager registry and task factory. It then reaches status 20 and
 * notifies the lifecycle callbacks. A shared-preferences entry holds the last SDK version that
 * ran, so upgrades are detected and migrated before the new version is written. getKernelState
 * translates the internal status into the state codes exposed to callers.
 */
package com.v3d.equalcore.internal.kernel.runtime;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.v3d.acra.V3DACRA;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQCoreLifecycleCallbacks;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.ConfigListener;
import com.v3d.equalcore.internal.DisasterRecoveryStore;
import com.v3d.equalcore.internal.KernelCallback;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.PermissionsObserver;
import com.v3d.equalcore.internal.agent.ClusterIdManager;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.cache.CacheManager;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.server.FileConfigLoader;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;
import com.v3d.equalcore.internal.database.TaskManagerDbHelper;
import com.v3d.equalcore.internal.engine.ConfigurationListener;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.guard.rules.BatteryThreshold;
import com.v3d.equalcore.internal.engine.observer.ConfigurationObservable;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.http.service.CustomerService;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.license2.LicenseEditor;
import com.v3d.equalcore.internal.license2.LicenseProvider;
import com.v3d.equalcore.internal.probes.ProbeRegistry;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.impl.applications.volume.store.SnapshotStore;
import com.v3d.equalcore.internal.scheduler.SingletonRegistry;
import com.v3d.equalcore.internal.scheduler.TaskManager;
import com.v3d.equalcore.internal.scheduler2.TaskFactory;
import com.v3d.equalcore.internal.spooler.PendingKpiCounter;
import com.v3d.equalcore.internal.spooler.SpoolManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

import java.io.File;

public abstract class CoreKernel extends ContextWrapper implements KernelCallback, PermissionsObserver, ConfigListener {

    /**
     * Message "what" codes posted to KernelHandler. initWithCallbacks, requestStop, startKernel,
     * onPermissionsChanged and onConfigReady each post one of them.
     */
    private static final int MSG_INIT_INTERNAL = 50;
    private static final int MSG_STOP = 300;
    private static final int MSG_PERMISSIONS_CHANGED = 400;
    private static final int MSG_KERNEL_STARTED = 100;
    private static final int MSG_CONFIG_READY = 600;

    /**
     * Written to preferences on each full initialization and compared with the stored value to
     * detect an upgrade. The thresholds in migrateFromVersion use the same integer scale.
     */
    private static final int SDK_VERSION = 905010016;
    /**
     * Name of the preferences file that holds the stored SDK version under
     * SDK_VERSION_SHARED_PREF.
     */
    private static final String KILL_PROTECTION_SHARED_PREF = "com.v3d.eqcore.KILL_PROTECTION_SHARED_PREF";
    private static final String SDK_VERSION_SHARED_PREF = "com.v3d.eqcore.SDK_VERSION_SHARED_PREF";
    /**
     * User preferences file whose data collection flag migrateFromVersion defaults to true for
     * very old versions.
     */
    private static final String SHARED_PREFS = "com.v3d.eqcore.user_prefs";
    private static final String DATA_COLLECT_FLAG = "data_collect_enabled";

    public final KernelHandler handler;
    public final KernelThread kernelThread;

    public final EQCoreFileContext fileContext;
    public final SharedPreferences preferences;
    /**
     * True when no SDK version was ever written, i.e. before the first initializeInternal
     * completes on this install.
     */
    public boolean firstLaunch;

    /**
     * Static, so it is shared by every kernel instance in the process. It only goes from false to
     * true, when init is called with permissionsGranted, and it is passed to EngineController
     * during initialization.
     */
    public static boolean initialized = false;

    public final PermissionContext permissionChecker;

    public final SafeModeManager safeModeManager;
    public final EqualoneConfig customerConfig;
    public EngineController kernelManager;
    public ServiceRegistry dataManager;
    public final BroadcastSender inpcServer;
    public TaskManager dataCollector;
    public LicenseManager dqaTracker;

    public ManagerRegistry services;
    /**
     * Internal lifecycle code. This class sets 0 (stopped or released), 10 (init requested), 20
     * (initialized), 30 (start requested) and 50 (stop requested), and also reads 40.
     */
    public int status;

    public EQCoreLifecycleCallbacks callbacks;
    public KernelMode mode;
    public Notification notification;

    public CoreKernel(Context appContext,
                      EqualoneConfig builderCustomerConfig,
                      SafeModeManager safeModeManager,
                      BroadcastSender builderInpcServer,
                      KernelMode mode) {
        this(appContext, builderCustomerConfig, safeModeManager, builderInpcServer, new EQCoreFileContext(appContext), mode);
    }

    public CoreKernel(Context appContext, EqualoneConfig builderCustomerConfig,
                      SafeModeManager safeModeManager,
                      BroadcastSender builderInpcServer,
                      EQCoreFileContext fileContext, KernelMode mode) {
        super(appContext);

        this.safeModeManager = safeModeManager;

        customerConfig = builderCustomerConfig;
        this.fileContext = fileContext;
        this.mode = mode;

        inpcServer = builderInpcServer;
        permissionChecker = new PermissionContext(appContext);

        // The thread is started before its looper is handed to KernelHandler and later to
        // EngineController, TaskManager and LicenseManager.
        kernelThread = new KernelThread("KERNEL_" + mode);
        kernelThread.start();

        handler = new KernelHandler(this, kernelThread.getLooper());

        preferences = appContext.getSharedPreferences(KILL_PROTECTION_SHARED_PREF, MODE_PRIVATE);
        // Computed once at construction. The version written later in initializeInternal does not
        // change it for this instance.
        firstLaunch = !preferences.contains(SDK_VERSION_SHARED_PREF);
    }

    @Override
    public ManagerRegistry getManager() {
        return services;
    }

    /**
     * Forwards a permissions-changed notification to the manager registry. Before initialization
     * or after release, services is null and nothing happens.
     */
    public void stopServices() {
        if (services != null) {
            services.notifyPermissionsChanged();
        }
    }

    // Maps the internal status to the state code exposed to callers
    public int getKernelState() {
        int status = getStatus();
        // Example mappings: status 20 with an active data-collector snapshot gives 1, and an
        // inactive snapshot or null services gives 2. Status 0 or 10 gives 5 in limited mode,
        // otherwise 0. Status 30 gives 1. Status 40 or 50 gives 4 in safe mode, otherwise 3. Any
        // other status gives 0.
        switch (status) {
            case 0:
            case 10:
                if (safeModeManager.getState().equals(SafeModeState.LIMITED_MODE)) {
                    return 5;
                } else {
                    return 0;
                }

            case 20:
                if (services != null && services.getDataCollector().getSnapshot().isActive()) {
                    return 1;
                } else {
                    return 2;
                }

            case 30:
                return 1;

            case 40:
            case 50:
                if (safeModeManager.getState().equals(SafeModeState.SAFE_MODE)) {
                    return 4;
                } else {
                    return 3;
                }

            default:
                return 0;
        }
    }

    public synchronized int getStatus() {
        return status;
    }

    public TaskManager getDataCollector() {
        return dataCollector;
    }

    public PrivacySettingsManager getSessionModule() {
        if (kernelManager != null)
            return kernelManager.getReportConfig();
        return null;
    }

    /**
     * Runs initWithCallbacks inside EQLog.benchmark, which is labelled with the current time,
     * while holding the instance lock.
     */
    public synchronized void init(EQCoreLifecycleCallbacks callbacks, boolean permissionsGranted, Notification notification) {

        EQLog.benchmark("Kernel::init()" + System.currentTimeMillis(),
                () -> initWithCallbacks(permissionsGranted, callbacks, notification));
    }

    /**
     * Entry point for the MSG_INIT_INTERNAL work. It runs initByState under the instance lock.
     */
    public synchronized void initInternal() {

        EQLog.benchmark("Kernel::initInternal()" + System.currentTimeMillis(), () -> initByState());
    }

    /**
     * Only a status below 10 starts initialization: the status moves to 10, the callbacks and
     * notification are stored, and MSG_INIT_INTERNAL is posted. A repeated call at 20, 30 or 40
     * replaces the callbacks and fires onInitialized at once. At 10 or 50 it only logs, and the
     * new callbacks are not stored, so a second init made before the first completes gets no
     * onInitialized from that call.
     */
    private Object initWithCallbacks(boolean permissionsGranted,
                                     EQCoreLifecycleCallbacks callbacks, Notification notification) {
        if (status < 10) {

            setStatus(10);

            // Latches: once true, a later init with permissionsGranted false does not clear it.
            if (!initialized) {
                initialized = permissionsGranted;
            }

            this.callbacks = callbacks;
            this.notification = notification;

            handler.sendMessage(handler.obtainMessage(MSG_INIT_INTERNAL));
        } else {
            EQLog.w("Kernel", "Kernel is already initialized (" + status + ")");

            if (status == 20 || status == 30 || status == 40) {
                this.callbacks = callbacks;
                callbacks.onInitialized();
            }
        }
        return null;
    }

    /**
     * An upgrade means that a version was stored before and differs from SDK_VERSION. On a fresh
     * install the stored value is -1 but firstLaunch is true, so the result is false. A stored
     * 900000000 on a later launch gives true.
     */
    private boolean isSdkUpdated(int mKernelState) {
        EQLog.d("Kernel", "checkSdkVersion old = " + mKernelState
                + " + new = " + SDK_VERSION + " first launch = " + firstLaunch);

        return (mKernelState != SDK_VERSION && !firstLaunch);
    }

    /**
     * The order matters. Migration reads the old stored version before the new one is written.
     * DatabaseManager is initialized before its instance supplies the SDK database. kernelManager
     * must exist before getSessionModule returns a non-null report config. services is assigned
     * before it is passed to the TaskFactory. The status becomes 20 only after
     * dataCollector.initialize, just before onInitialized.
     */
    private void initializeInternal() {

        EQLog.i("Kernel", "initializeInternal(" + safeModeManager.getState() + ")");

        Context context = getApplicationContext();

        // -1 appears only when the key is absent, which is the same case that makes firstLaunch
        // true.
        int lastKnownVersion = preferences.getInt(SDK_VERSION_SHARED_PREF, -1);
        boolean sdkUpdated = isSdkUpdated(lastKnownVersion);
        if (sdkUpdated) {
            migrateFromVersion(lastKnownVersion);
        }

        // apply writes asynchronously, so the new version is recorded even if later initialization
        // steps throw.
        preferences.edit().putInt(SDK_VERSION_SHARED_PREF, SDK_VERSION).apply();

        DatabaseManager.initialize(context.getApplicationContext());

        LicenseProvider licenseProvider = new LicenseProvider(context, customerConfig);
        LicenseEditor licenseEditor = new LicenseEditor(context, licenseProvider);

        SingletonRegistry registry = SingletonRegistry.getInstance();

        ClusterIdManager agentLicenseManager = new ClusterIdManager(context,
                customerConfig.getClusterIdProvider(), permissionChecker, licenseProvider, licenseEditor, this);

        ConfigurationObservable state = ConfigurationObservable.getInstance();

        BatteryThreshold battery = new BatteryThreshold();

        kernelManager = new EngineController(context, handler.getLooper(), licenseProvider, licenseEditor,
                customerConfig, inpcServer, permissionChecker, mode, initialized, notification, battery, state);

        // kernelManager receives configuration updates until releaseKernel removes it as an
        // observer.
        state.addObserver(kernelManager);

        EngineSnapshot snapshot = kernelManager.getState();

        dataManager = new ServiceRegistry(
                snapshot.getSettings(), customerConfig, licenseProvider);
        CustomerService customerService = (CustomerService) dataManager.getService("customer");

        dqaTracker = new LicenseManager(context, licenseProvider, licenseEditor, this, kernelThread.getLooper(), customerService);

        KpiCollector.init(kernelManager, snapshot);

        TaskManagerDbHelper dbHelper = DatabaseManager.getInstance().getCacheManager().getSdkDatabase();

        dataCollector = new TaskManager(dbHelper, context, registry,
                kernelManager, permissionChecker, mode, handler);

        // After an upgrade, the task manager is cleared once it is constructed and before it is
        // initialized with the factory.
        if (sdkUpdated) {
            dataCollector.clearAll();
        }

        // Attaches the cluster id and the primary portal URL to crash reports.
        V3DACRA.putCustomData("DqaId", dqaTracker.getStoredInfo().getClusterId());
        V3DACRA.putCustomData("Portal", String.valueOf(snapshot.getSettings().getPrimaryUrl()));

        ProbeRegistry probeRegistry = new ProbeRegistry();

        File pendingDirectory = SpoolManager.spoolDirOf(context);

        PendingKpiCounter pendingKpiCounter = new PendingKpiCounter(context, pendingDirectory);

        CacheManager cacheManager = new CacheManager(context);

        services = new ManagerRegistry(context,
                customerConfig,
                kernelThread.getLooper(),
                probeRegistry,
                cacheManager,
                dqaTracker,
                kernelManager,
                agentLicenseManager,
                dataCollector,
                dataManager,
                kernelManager.getKernelScheduler(),
                this,
                this,
                this,
                inpcServer,
                battery,
                kernelManager,
                pendingKpiCounter
        );

        // Gives the privacy settings manager the newly built manager registry. It is null only if
        // kernelManager is missing.
        PrivacySettingsManager reportConfig = getSessionModule();
        if (reportConfig != null) {
            reportConfig.setSession(services);
        }

        SpoolManager spoolManager = new SpoolManager(context, agentLicenseManager, dqaTracker, pendingKpiCounter);

        // A local alias of the field, read twice in the TaskFactory arguments.
        ManagerRegistry services = this.services;

        TaskFactory factory = new TaskFactory(
                context,
                this.customerConfig,
                services,
                services.getProviderManager(),
                probeRegistry,
                this.dataManager,
                spoolManager,
                kernelManager,
                handler.getLooper(),
                inpcServer,
                customerConfig.isHttpEncryption(),
                customerConfig.isKpiCompression());

        dataCollector.initialize(factory);

        setStatus(20);

        if (callbacks != null) {
            callbacks.onInitialized();
        }

    }

    /**
     * The thresholds are cumulative and checked in ascending order, so every step whose threshold
     * exceeds the old version runs. Example: from 850000000, the first block is skipped, then the
     * file config is deleted, the cube database is encrypted and the snapshots are deleted. Safe
     * mode is deactivated on every upgrade.
     */
    private void migrateFromVersion(int lastKnownVersion) {
        safeModeManager.deactivateSafeMode();

        if (lastKnownVersion < 800010006) {
            EncryptedDatabaseHelper.encryptSdkDatabases(getBaseContext());

            SharedPreferences userPrefs = getBaseContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
            //Check if the Shared Preference has the data collect flag and set it to true if not

            if(!userPrefs.contains(DATA_COLLECT_FLAG)) {
                // commit writes synchronously, so the default is stored before this migration step
                // finishes.
                userPrefs.edit().putBoolean(DATA_COLLECT_FLAG, true).commit();
            }
        }

        if (lastKnownVersion < 900000000) {
            new FileConfigLoader(getBaseContext()).deleteFile();
        }

        if (lastKnownVersion < 901070014) {
            EncryptedDatabaseHelper.encryptCubeDatabase(getBaseContext());
        }

        if (lastKnownVersion < 905000027) {
            new SnapshotStore(getApplicationContext().getFilesDir()).deleteAll();
        }
    }

    /**
     * Compares the package versionName with the app version held by the registry's data collector.
     * A null or different stored version triggers onApplicationVersionUpgraded. Nothing happens
     * while services is null, and any exception, including one from the package lookup, is caught
     * and ignored.
     */
    public void checkApplicationVersion() {

        EQLog.d("Kernel", "checkApplicationVersion()");

        try {
            Context context = getBaseContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            String actualVersion = pInfo.versionName;
            EQLog.i("Kernel", "App version from package : " + actualVersion);

            if (services != null) {
                EQLog.i("Kernel", "App version from license : " + services.getDataCollector().getAppVersion());
                if (services.getDataCollector().getAppVersion() == null
                        || !services.getDataCollector().getAppVersion().equals(actualVersion)) {
                    onApplicationVersionUpgraded(services.getDataCollector().getAppVersion(), actualVersion);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * After the permission and folder check passes, SAFE_MODE and DISABLED lead to full
     * initialization, LIMITED_MODE leads to initLimitedMode, and any other state does nothing. On
     * failure, checkFolders has already set status 0, and callers get onStopped(4).
     */
    private Object initByState() {

        if (checkFolders()) {

            switch (safeModeManager.getState()) {

                case SAFE_MODE:
                case DISABLED:
                    initializeInternal();

                    break;

                case LIMITED_MODE:
                    initLimitedMode();

                    break;
            }

        } else {
            if (callbacks != null) {
                callbacks.onStopped(4);
            }
        }
        return null;
    }

    /**
     * Status 0 satisfies release's status < 30 check, so the kernel thread is quit and components
     * are torn down before onStopped(3) is sent.
     */
    private void initLimitedMode() {
        EQLog.i("Kernel", "initInternalLimitedMode()");
        setStatus(0);
        onStateChanged(EQKpiEvents.LIMITED_MODE);
        release();

        if (callbacks != null)
            callbacks.onStopped(3);
    }

    public synchronized boolean stop(EQKpiEvents exitCode) {
        return (Boolean) EQLog.benchmark("Kernel::stop" + exitCode, () -> requestStop(exitCode));
    }

    /**
     * Any status below 50 moves to 50 before MSG_STOP is posted with the exit code as its object,
     * so a second stop call returns false. At 50 or above, nothing is posted.
     */
    private Boolean requestStop(EQKpiEvents exitCode) {
        if (status < 50) {
            setStatus(50);
            handler.sendMessage(handler.obtainMessage(MSG_STOP, exitCode));
            return true;
        } else {
            EQLog.w("Kernel", "Can't stop Kernel in the current state (" + status + ")");
            return false;
        }
    }

    @Override
    public void restart() {
        EQLog.benchmark("restart", () -> restartKernel());
    }

    /**
     * Calls the subclass stop handling directly, not through MSG_STOP, and then runs start.
     */
    private Object restartKernel() {
        handleStopEvent(EQKpiEvents.DQA_STOPPED_OR_KILLED);
        start();
        return null;
    }

    @Override
    public boolean isInKernelState(int... states) {
        // getKernelState is recomputed for each candidate. The result is true on the first match,
        // and an empty argument list gives false.
        for (int state : states) {
            if (state == getKernelState()) {
                return true;
            }
        }
        return false;
    }

    public abstract void handleStopEvent(EQKpiEvents exitCode);

    public synchronized void release() {
        EQLog.benchmark("Kernel::release", () -> {
            releaseKernel();
            return null;
        });
    }

    /**
     * Teardown only runs below status 30 (0, 10 or 20), so a started or stopping kernel is left
     * untouched. The kernel thread is asked to quit first. Then the license manager, manager
     * registry, configuration observer, service registry and task manager are released or dropped,
     * the status becomes 0, and onReleased is sent.
     */
    private Object releaseKernel() {

        if (status < 30) {

            kernelThread.quitSafely();

            if (dqaTracker != null) {
                dqaTracker.release();
                dqaTracker = null;
            }

            if (services != null) {
                services.release();
                services = null;
            }

            if (kernelManager != null) {
                ConfigurationObservable.getInstance().deleteObserver(kernelManager);
                kernelManager = null;
            }

            dataManager = null;

            if (dataCollector != null) {
                dataCollector.release();
                dataCollector = null;
            }

            services = null;

            setStatus(0);

            if (callbacks != null) {
                callbacks.onReleased();
            }

        } else
            EQLog.w("Kernel", "Kernel is not ready to be released (" + status + ")");

        return null;
    }

    public synchronized boolean start() {
        return (Boolean) EQLog.benchmark("Kernel::start", () -> startKernel());
    }

    /**
     * At status 40 the status is left as is, and only the callbacks are told. With safe mode
     * DISABLED, tasks are rescheduled from the current engine state and onStarted is sent; in any
     * other safe-mode state, onStartedSafeMode is sent. At any other status, an existing registry
     * with an inactive snapshot refuses the start and returns false. Otherwise the status becomes
     * 30, MSG_KERNEL_STARTED is posted, and this happens even while services is still null.
     */
    private Boolean startKernel() {

        if (status == 40) {
            if (callbacks != null) {
                if (safeModeManager.getState().equals(SafeModeState.DISABLED)) {
                    if (dataCollector != null && kernelManager != null) {
                        dataCollector.scheduleTasks(kernelManager.getState());
                    }
                    callbacks.onStarted();
                } else {
                    callbacks.onStartedSafeMode();
                }
            }
        } else {

            if (services != null && !services.getDataCollector().getSnapshot().isActive()) {
                return false;
            }

            setStatus(30);
            handler.sendMessage(handler.obtainMessage(MSG_KERNEL_STARTED));
        }

        return true;
    }

    public abstract void onReady();

    public abstract void onStateChanged(EQKpiEvents state);

    /**
     * INTERNET and WAKE_LOCK must both be granted, and the internal eqcore folder must exist or be
     * creatable. Either failure sets status 0 and returns false. A missing external directory, a
     * failure to create it or an EQTechnicalException is only logged, and the check still passes.
     */
    private boolean checkFolders() {

        if (!hasRequiredPermissions()) {
            EQLog.i("Kernel", "Missing INTERNET and WAKE_LOCK permission to run, SDK stop now");
            setStatus(0);
            return false;
        }

        // Init local files
        File internalDir = fileContext.getFilesDir();

        EQLog.d("Kernel", "Init folders (" + internalDir + ")");

        if (!internalDir.exists()) {
            if (!internalDir.mkdirs()) {
                EQLog.i("Kernel", "Can't create folder " + internalDir + " + SDK stop now");
                setStatus(0);
                return false;
            }
        }

        // External local files
        try {
            File externalDir = fileContext.getExternalDir();

            EQLog.d("Kernel", "Init folders (" + externalDir + ")");

            if (externalDir != null) {
                if (!externalDir.exists()) {
                    if (!externalDir.mkdirs()) {
                        EQLog.w("Kernel", "Can't create folder " + externalDir);
                    }
                }
            } else {
                EQLog.w("Kernel", "No External Storage Found");
            }
        } catch (EQTechnicalException e) {
            EQLog.w("Kernel", e.getLocalizedMessage());
        }
        return true;
    }

    private boolean hasRequiredPermissions() {
        return permissionChecker.areAllPermissionsGranted(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK);
    }

    /**
     * The status is written to DisasterRecoveryStore before the field, and this method takes no
     * lock of its own.
     */
    public void setStatus(int status) {
        EQLog.d("Kernel", "setStatus " + status);

        DisasterRecoveryStore.getInstance(getBaseContext()).setKernelStatus(status);

        this.status = status;
    }

    /**
     * Dereferences services after the null check, so it must only be called with services set, as
     * checkApplicationVersion does.
     */
    private void onApplicationVersionUpgraded(String oldVersion, String newVersion) {
        EQLog.d("Kernel", "onApplicationVersionUpgraded(), from old version : "
                + oldVersion + " ; to new version : " + newVersion);

        if (services != null) {
            services.getDataCollector().updateAppVersion(newVersion);
        }

        // Marks the AGENT_UPDATE boot KPI envelope with isResult false. The envelope is built from
        // the registry's provider and user-metrics managers and posted through it.
        Bundle extras = new Bundle();
        extras.putSerializable("isResult", false);

        KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(KpiCollector.getInstance().createBootKpi(EQBootFlag.AGENT_UPDATE,
                services.getProviderManager(),
                services.getUserMetricsManager()), extras), services);
    }

    @Override
    public void onPermissionsChanged() {
        // Only posts MSG_PERMISSIONS_CHANGED, so the reaction runs on the kernel thread and not on
        // the caller's thread.
        handler.sendMessage(handler.obtainMessage(MSG_PERMISSIONS_CHANGED));
    }

    @Override
    public void onConfigReady(ConfigurationListener listener) {
        // Passes the listener as the message object. arg1 and arg2 are set to -1.
        handler.sendMessage(handler.obtainMessage(MSG_CONFIG_READY, -1, -1, listener));
    }

}
