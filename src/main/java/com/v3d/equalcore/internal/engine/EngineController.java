/*
 * Keeps the engine's current snapshot, built from the stored server configuration, a client-side
 * provider filter from the guard engine, the license, the kernel mode, the safe-mode state, the
 * reporting flag and the SDK level. Changes arrive as Marker objects through fetch, often posted
 * by ControllerHandler, and processChange sorts them by type. A server configuration is copied to
 * the config file, a provider filter is used directly, and privacy settings switch the foreground
 * service and may delete the stored file. When a filter is known, update rebuilds the snapshot,
 * notifies this controller's observers with a StatusResult and, in FULL mode, sends broadcasts;
 * otherwise the result goes to the shared ConfigurationObservable.
 */
package com.v3d.equalcore.internal.engine;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.bootstrap.foreground.EQForegroundService;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.marker.Marker;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.merger.full.FullConfigBuilder;
import com.v3d.equalcore.internal.configuration.server.BaseConfigLoader;
import com.v3d.equalcore.internal.configuration.server.FileConfigLoader;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.guard.GuardEngine;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.rule.config.ProtectionSettings;
import com.v3d.equalcore.internal.rule.config.SettingsMapper;
import com.v3d.equalcore.internal.guard.rules.BatteryThreshold;
import com.v3d.equalcore.internal.configuration.mapper.ConfigurationMapper;
import com.v3d.equalcore.internal.engine.observer.ConfigurationObservable;
import com.v3d.equalcore.internal.engine.result.ConfigurationResult;
import com.v3d.equalcore.internal.engine.result.ObservableBase;
import com.v3d.equalcore.internal.engine.result.StatusResult;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.license2.License;
import com.v3d.equalcore.internal.license2.LicenseEditor;
import com.v3d.equalcore.internal.license2.LicenseProvider;
import com.v3d.equalcore.internal.utils.BundleBuilder;
import com.v3d.equalcore.internal.utils.FileUtils;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

public class EngineController extends ObservableBase implements ConfigurationFetcher, Observer {

    public final BroadcastSender server;

    public final Context context;

    public final GuardEngine kernelScheduler;

    public final PrivacySettingsManager reportConfig;

    public final EqualoneConfig customerConfig;

    public final FileConfigLoader configLoader;

    public final LicenseProvider networkProvider;

    public final LicenseEditor portalUrlHolder;

    public final KernelMode kernelMode;

    /**
     * Fixed at construction. It is passed to protection init and to resolveState, where it can
     * steer FULL mode to the merged builder.
     */
    public final boolean reportingOn;

    /**
     * Compares the previous snapshot with the triggering marker to produce the event code carried
     * by StatusResult.
     */
    public final ConfigurationChecker diffCalculator = new ConfigurationChecker();

    /**
     * Reassigned as a whole by initState and update rather than changed in place; getState returns
     * it.
     */
    public EngineSnapshot currentState;

    public final ConfigurationObservable observable;

    public final Notification notification;
    
    public final PermissionContext permissionChecker;

    public EngineController(Context context, Looper looper, LicenseProvider kernelStateProvider, LicenseEditor licenseEditor, EqualoneConfig customerConfig,
                            BroadcastSender server, PermissionContext permissionChecker, KernelMode kernelMode, boolean reportingEnabled,
                            Notification notification, BatteryThreshold thresholdMonitor, ConfigurationObservable observable) {
        this.customerConfig = customerConfig;
        this.server = server;
        // The handler posts privacy-setting changes back to this controller on the given looper.
        this.reportConfig = new PrivacySettingsManager(context, new ControllerHandler(this, looper), server);
        this.kernelScheduler = new GuardEngine(context, customerConfig, thresholdMonitor, this, server, looper);
        this.configLoader = new FileConfigLoader(context);
        this.networkProvider = kernelStateProvider;
        this.portalUrlHolder = licenseEditor;
        this.kernelMode = kernelMode;
        this.reportingOn = reportingEnabled;
        this.observable = observable;
        this.permissionChecker = permissionChecker;
        // Must stay after the assignments above, because initState reads the config loader,
        // privacy settings, guard engine, license provider, kernel mode and reporting flag.
        this.currentState = initState();
        this.context = context;
        this.notification = notification;
    }

    /**
     * Loads the license again on every call and uses the running device's SDK level, so each
     * rebuilt snapshot reflects the license at that moment.
     */
    private EngineSnapshot buildState(ServerConfiguration serverSide, ProviderFilter clientSide, SafeModeState safeModeState) {
        return resolveState(serverSide,
                clientSide,
                networkProvider.loadLicense(),
                kernelMode,
                safeModeState,
                reportingOn, Build.VERSION.SDK_INT);
    }

    /**
     * Startup path: the stored configuration (null if loading failed) is mapped to protection
     * settings, the guard engine turns those into the client-side filter, and the snapshot is
     * built with the current safe-mode state.
     */
    private EngineSnapshot initState() {
        ServerConfiguration serverSide = loadConfiguration();
        ProtectionSettings protectionSettings = new SettingsMapper()
                .buildSettings(serverSide, this.reportConfig);
        ProviderFilter clientSide = kernelScheduler.initProtection(protectionSettings,
                kernelMode, reportingOn);
        currentState = buildState(serverSide, clientSide, SafeModeManager.getInstance().getState());
        return currentState;
    }

    /**
     * A failed load gives null instead of an exception, and callers pass that null on unchanged.
     */
    private ServerConfiguration loadConfiguration() {
        try {
            return configLoader.fetchConfiguration();
        } catch (EQTechnicalException e) {
            return null;
        }
    }

    public GuardEngine getKernelScheduler() {
        return kernelScheduler;
    }

    public PrivacySettingsManager getReportConfig() {
        return reportConfig;
    }

    /**
     * Stops every guard-engine rule but leaves the current snapshot as it is.
     */
    public void resetScheduler() {
        kernelScheduler.stopAll();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ConfigurationResult data is handled; any other notification is ignored.
        if (data instanceof ConfigurationResult) {
            // Safe mode is turned off before the state is read, so the rebuilt snapshot sees it as
            // deactivated.
            SafeModeManager.getInstance().deactivateSafeMode();
            ConfigurationResult configurationResult = (ConfigurationResult) data;
            ServerConfiguration serverSide = configurationResult.getConfiguration();
            ProviderFilter clientSide = configurationResult.getStore();
            Marker nextConf = configurationResult.getListener();
            // With no client-side filter, rules are stopped and then re-initialised from the new
            // server configuration, which yields a fresh filter.
            if (clientSide == null) {
                kernelScheduler.stopAll();
                ProtectionSettings protectionSettings = new SettingsMapper()
                        .buildSettings(serverSide, this.reportConfig);
                clientSide = kernelScheduler.initProtection(protectionSettings, kernelMode, reportingOn);
            }
            EngineSnapshot prevState = currentState;
            currentState = buildState(serverSide, clientSide, SafeModeManager.getInstance().getState());

            // The event code comes from the previous snapshot and the marker that triggered the
            // change, not from the new snapshot.
            int eventCode = diffCalculator.compareConfiguration(prevState, nextConf);
            setChanged();
            notifyObservers(new StatusResult(eventCode, currentState));

            // Observers of this controller are notified in every mode; broadcasts go out only in
            // FULL mode.
            if (kernelMode == KernelMode.FULL) {
                notifyStateChanged(prevState, currentState);
            }
        }
    }

    /**
     * Runs processChange inside a logging benchmark. The lambda cannot throw a checked exception,
     * so an IOException from copying the configuration is stored in resultRef and rethrown here
     * after benchmark returns.
     */
    @Override
    public void fetch(final Marker nextConf) throws IOException {
        final AtomicReference<Object> resultRef = new AtomicReference<>();
        EQLog.benchmark("onChange(" + nextConf + ")", () -> processChange(nextConf, resultRef));
        Object error = resultRef.get();
        if (error instanceof IOException) {
            throw (IOException) error;
        }
    }

    /**
     * Example: a ServerConfiguration marker is copied from its temp path to the config file and
     * its portal URL is saved. It then takes the else branch, where the configuration is reloaded
     * from file, so serverSide ends up as the stored copy rather than the marker.
     */
    private Object processChange(Marker nextConf, AtomicReference<Object> resultRef) {
        ServerConfiguration serverSide = null;
        ProviderFilter clientSide = null;
        if (nextConf instanceof ServerConfiguration) {
            serverSide = (ServerConfiguration) nextConf;
            try {
                copyConfigurationFile(serverSide);
            } catch (IOException e) {
                resultRef.set(e);
                return null;
            }
            portalUrlHolder.saveServerUrl(serverSide.getConfiguration().getPortalurl());
        }
        // A ProviderFilter marker supplies the client side directly, and the server side is read
        // from the stored file.
        if (nextConf instanceof ProviderFilter) {
            clientSide = (ProviderFilter) nextConf;
            serverSide = loadConfiguration();
        } else {
            if (nextConf instanceof PrivacySettingsManager) {
                PrivacySettingsManager manager = (PrivacySettingsManager) nextConf;
                // Turning reporting off deletes the stored configuration file before the reload
                // below runs.
                if (!manager.isReportDataEnabled()) {
                    configLoader.deleteFile();
                }
                updateForegroundService(manager, Build.VERSION.SDK_INT, notification);
            }
            serverSide = loadConfiguration();
        }
        // Removes the temp file the configuration points to, if there is one; a failed delete is
        // only logged.
        if (serverSide != null && serverSide.mPath != null && !deleteTmpConfiguration(serverSide)) {
            EQLog.w("V3D-EQ-CONFIG", "Failed to delete tmp configuration from " + serverSide.mPath);
        }
        ConfigurationResult configurationResult = new ConfigurationResult(serverSide, clientSide, nextConf);
        // A known filter lets the snapshot be rebuilt right away through update; otherwise the
        // result goes to the shared configuration observable.
        if (clientSide != null) {
            update(this, configurationResult);
        } else {
            observable.notifyObservers(configurationResult);
        }
        return null;
    }

    /**
     * With reporting on, EQForegroundService is started with the notification as an extra. On
     * Android O or later, with a notification and the FOREGROUND_SERVICE permission, it uses
     * startForegroundService; otherwise it calls startService, and an IllegalStateException from
     * that call (Android raises it for some background starts) is logged. With reporting off, the
     * service is stopped.
     */
    public void updateForegroundService(final PrivacySettingsManager manager, final int sdkVersion, final Notification notification) {
        if (manager.isReportDataEnabled()) {
            final Intent serviceIntent = new Intent(context, EQForegroundService.class);
            serviceIntent.putExtra("EXTRA_FOREGROUND_NOTIFICATION", notification);
            if(sdkVersion >= Build.VERSION_CODES.O && notification != null && permissionChecker.isPermissionAllowed(Manifest.permission.FOREGROUND_SERVICE)) {
                context.startForegroundService(serviceIntent);
            }
            else {
                try {
                    context.startService(serviceIntent);
                } catch (IllegalStateException e) {
                    EQLog.w("V3D-EQ-CONFIG", "Failed to start service " + e);
                }
            }
        } else {
            context.stopService(new Intent(context, EQForegroundService.class));
        }
    }

    /**
     * Overwrites the file from BaseConfigLoader.getConfigFile with the temp file; it does nothing
     * when the configuration or its path is null.
     */
    private void copyConfigurationFile(ServerConfiguration config) throws IOException {
        if (config != null && config.mPath != null) {
            File tmpFile = new File(config.mPath);
            File configFile = BaseConfigLoader.getConfigFile(context);
            FileUtils.copyFile(tmpFile, configFile, true);
        }
    }

    public EngineSnapshot getState() {
        return currentState;
    }

    /**
     * Returns false without touching the disk when there is no path; otherwise it returns
     * File.delete's result.
     */
    private boolean deleteTmpConfiguration(ServerConfiguration config) {
        if (config.mPath != null) {
            File tmpFile = new File(config.mPath);
            return tmpFile.delete();
        } else {
            return false;
        }
    }

    /**
     * The merged FullConfigBuilder is chosen only in FULL mode with a filter and either reporting
     * on or an SDK below O (26). Example: FULL, filter present, reporting off, SDK 29 goes to
     * createKernel, which in FULL mode builds an AgentConfigBuilder.
     */
    public EngineSnapshot resolveState(ServerConfiguration conf, ProviderFilter filter, License license, KernelMode kernelMode, SafeModeState safeModeState,
                                boolean isReportingEnabled, int sdkVersion) {
        if (kernelMode == KernelMode.FULL && filter != null && (isReportingEnabled || sdkVersion < Build.VERSION_CODES.O)) {
            FullConfigBuilder mergedConfigurationHolder = createMergedConfig(conf, filter, license, safeModeState);
            return mergedConfigurationHolder.buildConfiguration();
        } else {
            ConfigurationMapper managerConfigurationHolder = createKernel(conf, filter, license, safeModeState, isReportingEnabled);
            return managerConfigurationHolder.getCoreManager();
        }
    }

    /**
     * The factory is given this controller's kernelMode field, not the kernelMode parameter of
     * resolveState.
     */
    public ConfigurationMapper createKernel(ServerConfiguration conf, ProviderFilter filter, License license, SafeModeState safeModeState, boolean isReportingEnabled) {
        EngineFactory configFactory = new EngineFactory(customerConfig, conf, reportConfig, filter, safeModeState, isReportingEnabled);
        return configFactory.createKernel(kernelMode, license);
    }

    public FullConfigBuilder createMergedConfig(ServerConfiguration conf, ProviderFilter filter, License license, SafeModeState safeModeState) {
        return new FullConfigBuilder(customerConfig, conf, reportConfig, filter, license, safeModeState);
    }

    /**
     * The license-status broadcast is sent only when a previous snapshot exists and its active
     * flag differs from the new one. The configuration-updated broadcast is always sent, with the
     * new snapshot's timestamp as the version extra.
     */
    private void notifyStateChanged(EngineSnapshot prevState, EngineSnapshot curentState) {
        if (prevState != null && prevState.isActive() != curentState.isActive()) {
            server.sendBroadcast(context, "com.v3d.equalone.ACTION_LICENSE_STATUS_CHANGED");
        }
        server.sendBroadcastWithExtras(context,
                "com.v3d.equalone.ACTION_CONFIGURATION_UPDATED",
                new BundleBuilder()
                        .put("com.v3d.eqcore.equalone.EXTRA_VERSION", curentState.getTimestamp())
                        .getBundle());
    }

    /**
     * Posted work runs on the looper passed in. The target is fetched through getTarget and can be
     * null, in which case the change is skipped.
     */
    public static final class ControllerHandler extends WeakReferenceHandler<EngineController> {

        public ControllerHandler(EngineController engine, Looper looper) {
            super(engine, looper);
        }

        @Override
        public void onMessageReceived(EngineController target, Message msg) {
            try {
                // msg.obj must be a Marker. IOException from fetch is dropped.
                target.fetch((Marker) msg.obj);
            } catch (IOException e) {
            }
        }

        /**
         * The callback runs only after fetch returns normally; if fetch throws an IOException or
         * the target is gone, it is never called.
         */
        public void postChange(final Marker nextConf, final Callback2 callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    EngineController target = getTarget();
                    if (target != null) {
                        try {
                            target.fetch(nextConf);
                            if (callback != null) {
                                callback.onComplete();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }

        public interface Callback2 {
            void onComplete();
        }
    }

}
