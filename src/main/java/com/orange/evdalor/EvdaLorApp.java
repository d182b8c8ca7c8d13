/*
 * Sets up the app when Android creates its process and connects it to the EQualOne SDK's
 * lifecycle. onCreate() runs first, but in the SDK's own process it stops right after the base
 * class's setup; in the main process it starts analytics, stores the context and application in
 * static fields, forces French and records a start time. finalizeAppBootstrap() then runs version
 * migrations and creates the app's singletons in a fixed order, and it ends by logging how long
 * startup took since onCreate(). The SDK calls provideNotification() and
 * provideNotificationChannel(), which share one channel id, and it reports connection state
 * through onConnected() and onDisconnected().
 */
package com.orange.evdalor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orange.essentials.ixroto.model.IxroToSection;
import com.orange.evdalor.common.model.equalone.StatusEQ1Pref;
import com.orange.evdalor.pairing.WifiNetworkManager;
import com.orange.evdalor.splashscreen.ui.SplashScreenActivity;
import com.orange.wifiorange.R;
import com.v3d.equalcore.external.bootstrap.EQApplication;
import com.v3d.equalcore.external.bootstrap.EQualOneApiClient;
import com.v3d.library.extensions.EQCoreExtension;

import app.cache2.AntennasManager;
import app.ixroto.listener.AppListListener;
import base.app.appsplus.sdk.log.AppsPlusLogger;
import app.ixroto.manager.IxroToConfig;
import app.ixroto.manager.IxroToManager;
import evdalor.app.FeatureFlags;
import app.auth.AuthenticationManager;
import app.equalone.CollectionManager;
import app.selrifen.ConnectionMonitor;
import app.connectivity.NetworkStateMonitor;
import faq.crc.cache.CrcCacheManager;
import app.profile.init.EventCenter;
import app.diagnostics.LocationTracker;
import app.map.data.MapDataStore;
import app.map.data.NetworkMapState;
import e.a.e.messageinapp.MessageInAppManager;
import app.geo.zone.polygon.LocationService;
import app.settings.SettingsConfigManager;
import app.speedtest2.MapSpeedTestManager;
import app.speedtest2.SpeedTestResult;
import app.analytics.firebase.AnalyticsManager;
import app.analytics.state.AnalyticsSettings;
import e.a.e.h.checker.CheckerHolder;
import e.a.e.h.ui.AppLifecycleTracker;
import app.solvevan.SolveVanController;
import app.usage.UsageManager;
import app.usage.VoiceQualityManager;
import app.wifi.WifiStateManager;
import settings.prefs.SettingsStore;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Main class of the {@link android.app.Application} object
 */
public class EvdaLorApp extends EQApplication {

    /**
     * Set in onCreate() to the application context and stay null until then; onCreate() skips
     * setting them in the SDK's own process, so code there must not rely on them.
     */
    public static Context appContext, context;
    /**
     * Both point to this object once onCreate() has passed the SDK-process check.
     */
    public static Application application;
    public static EvdaLorApp instance;

    /**
     * Static guard for finalizeAppBootstrap(): the first call sets it and every later call in the
     * same process returns at once.
     */
    public static boolean bootstrapped;

    /**
     * Ends the process at once with SIGKILL (9) sent to its own pid; the signal can't be caught,
     * so no lifecycle callback or pending apply() gets a chance to finish.
     */
    public static void kill() {
        // send SIGKILL to terminate the current process
        int SIGNAL_KILL = 9;
        int pid = android.os.Process.myPid();
        android.os.Process.sendSignal(pid, SIGNAL_KILL);
    }

    /**
     * Set true by onConnected() and false by onDisconnected(), so it mirrors the last SDK
     * connection callback received.
     */
    public Boolean isConnected = false;

    /**
     * System.nanoTime() taken in onCreate(); finalizeAppBootstrap() subtracts it to measure
     * startup time.
     */
    public long startTime = 0;

    @Override
    public boolean isAllowedToBindToEQualOne() {
        return super.isAllowedToBindToEQualOne();
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate(), so the anonymous-mode flag is already set when the base
        // class starts.
        EQCoreExtension.forceAnonymousModeToDefinedFlagFromBuildStatic(this, false);

        super.onCreate();

        // Android creates the Application in every process of the app; in the SDK's own process
        // nothing after this point runs, which keeps analytics, locale and static fields out of
        // it.
        if (EQualOneApiClient.isSdkProcess(this)) {
            return;
        }

        startTime = System.nanoTime();

        /****************************************
         * Initialize Firebase Analytics
         ****************************************/
        AnalyticsManager.initialize();

        // A failure to set the Crashlytics "RELEASE" key is swallowed, so it can't stop startup.
        try {
            AnalyticsSettings.enabled = true;
            FirebaseCrashlytics.getInstance().setCustomKey("RELEASE", getString(R.string.release_name));
        } catch (Exception ignored) {
            // ignored
        }

        appContext = context = getApplicationContext();

        application = instance = this;

        // Forces French as the JVM default locale and in the base context's resources, so later
        // getString() calls and locale-dependent formatting use French regardless of the device
        // setting.
        Locale locale = new Locale("fr");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getBaseContext().getResources()
                .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Creates the tracker only once; the class lock stops two threads from each creating one.
        synchronized (AppLifecycleTracker.class) {
            if (AppLifecycleTracker.instance == null) {
                AppLifecycleTracker.instance = new AppLifecycleTracker();
            }
        }

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Without native multidex support, secondary dex files must be loaded here, before any
        // class in them is used.
        MultiDex.install(this);
    }

    @Override
    public Notification provideNotification() {
        Context appContext = this.getApplicationContext();
        // Opens the splash screen as a launcher would; NEW_TASK is needed because the start comes
        // from outside an activity, and SINGLE_TOP reuses it if it is already on top.
        Intent toLaunch = new Intent(this.getApplicationContext(), SplashScreenActivity.class);
        toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        toLaunch.setAction(Intent.ACTION_MAIN);
        toLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_IMMUTABLE stops the intent from being changed by whoever fires it, and recent
        // Android versions refuse a PendingIntent that states no mutability.
        PendingIntent intentBack = PendingIntent.getActivity(this.getApplicationContext(), 0, toLaunch, PendingIntent.FLAG_IMMUTABLE);

        // The channel id must match the one in provideNotificationChannel(), or the notification
        // is posted to a channel that doesn't exist on Android 8 and above.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "EvdaLor_fldjg98458" /* channel id*/)
                        .setSmallIcon(R.mipmap.ic_notif)
                        .setWhen(System.currentTimeMillis()).setContentTitle(getString(R.string.v3d_notification_title))
                        .setContentText(getString(R.string.v3d_notification_body))
                        .setColor(ContextCompat.getColor(appContext, R.color.android_white))
                        .setContentIntent(intentBack);

        return builder.build();
    }

    @Override
    public boolean displayForegroundNotificationBelowOreoVersion() {
        return false; // set this to true to display a foreground notification for API below Oreo
    }

    @Override
    public android.app.NotificationChannel provideNotificationChannel() {
        // NotificationChannel exists only from Android 8 (API 26), so older versions get null and
        // build no channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        CharSequence name = getString(R.string.v3d_notification_channel_foreground_name);

        // Create the NotificationChannel with all the parameters
        android.app.NotificationChannel mChannel =
                new android.app.NotificationChannel("EvdaLor_fldjg98458", name,
                        android.app.NotificationManager.IMPORTANCE_LOW);

        // Configure the notification channel.
        mChannel.setDescription(getString(R.string.v3d_notification_channel_foreground_description));

        // IMPORTANCE_LOW shows the notification without sound; the importance passed to the
        // constructor is set again here.
        mChannel.setImportance(android.app.NotificationManager.IMPORTANCE_LOW);
        mChannel.enableLights(true);
        return mChannel;

    }

    /**
     * Callback called whenever EQualOne SDK connected to the EQualOne service.
     */
    @Override
    public void onConnected() {

        // Each `throw null` below raises a NullPointerException that the RuntimeException catch
        // absorbs, so a missing singleton silently ends the remaining work.
        super.onConnected();

        try {

            // Set before any pending work runs, so it stays true even if that work fails.
            isConnected = true;

            // Un lancement des stats EQ1 ne serait-il pas fait ?
            SettingsConfigManager settingsConfigManager = SettingsConfigManager.getInstance();
            if (settingsConfigManager == null) {
                throw null;
            }
            // Flag read from SettingsStore (default false); when it is true, statistics are synced
            // once on this connection.
            boolean mustSendEQ1Stat =
                    SettingsStore.getInstance(appContext).preferences.getBoolean("must_send_eq1_stat", false);
            if (mustSendEQ1Stat) {
                SettingsConfigManager settingsConfigManager2 = SettingsConfigManager.getInstance();
                if (settingsConfigManager2 == null) {
                    throw null;
                }
                SharedPreferences.Editor edit =
                        SettingsStore.getInstance(appContext).preferences.edit();
                // The flag is written false before syncStats() runs, so each stored request leads
                // to at most one sync attempt.
                edit.putBoolean("must_send_eq1_stat", false);
                edit.apply();
                CollectionManager.getInstance().syncStats();
            }

            // Un Changement de permission EQ1 ne serait-il pas fait ?
            SettingsConfigManager settingsConfigManager3 = SettingsConfigManager.getInstance();
            if (settingsConfigManager3 == null) {
                throw null;
            }
            // Same pattern for a pending permission change: the flag is cleared and the
            // permissions manager is told once.
            boolean mustSendEQ1Perm =
                    SettingsStore.getInstance(appContext).preferences.getBoolean("must_send_eq1_perm", false);
            if (mustSendEQ1Perm) {
                SettingsConfigManager settingsConfigManager4 = SettingsConfigManager.getInstance();
                if (settingsConfigManager4 == null) {
                    throw null;
                }
                SharedPreferences.Editor edit =
                        SettingsStore.getInstance(appContext).preferences.edit();
                edit.putBoolean("must_send_eq1_perm", false);
                edit.apply();
                CollectionManager collectionManager = CollectionManager.getInstance();
                if (collectionManager == null) {
                    throw null;
                }
                String message = "informEQ1PermissionChange : mEQPermissionsManager:"
                        + collectionManager.permissionsManager;
                // Reads permissionsManager directly; if that field is null the
                // NullPointerException is absorbed by the catch below.
                collectionManager.permissionsManager.onPermissionsChanged();
            }

        } catch (RuntimeException ignored) {
            // ignored
        }

    }

    @Override
    public void onDisconnected(int errorCode) {

        // The error code is only passed to the base class; locally the connection is simply marked
        // lost.
        super.onDisconnected(errorCode);
        isConnected = false;

    }

    /**
     * Runs once per process and is guarded by `bootstrapped`. When the stored version code is
     * lower than the installed one, it migrates data, then saves the new version. After that it
     * creates each singleton in turn and logs the startup time as an analytics event.
     */
    public void finalizeAppBootstrap() {

        if (bootstrapped) {
            // do not bootstrap more than once
            return;
        }
        // Set before any work, so a second call returns even if this one throws part way.
        bootstrapped = true;

        // Read application version
        String newVersionName = null;
        int newVersionCode = 0;

        final SettingsConfigManager settings = SettingsConfigManager.getInstance();
        if (settings == null) {
            // Throws a NullPointerException to the caller, since nothing here catches it.
            throw null;
        }
        try {
            PackageInfo packageInfo =
                    appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            newVersionName = packageInfo.versionName;
            // If the package lookup fails, newVersionCode stays 0, and no stored code of 0 or more
            // is lower than that, so the whole migration block is skipped.
            newVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
        }

        // Stored code picks the path: 0 means first launch, 1 to 49999 means the full v4
        // migration, and anything higher means a normal upgrade. For example, 45000 stored with
        // 60000 installed takes the v4 path, and 50500 takes the normal path.
        if (settings.getVersionCode() < newVersionCode) {
            // There is a new application version, perform migration
            if (settings.getVersionCode() == 0) {
                // First launch
                AnalyticsManager.getInstance().logSelectContent("premier_lancement", null);
                AnalyticsManager.getInstance().setUserProperty("migration_v4", "non");

            } else if (settings.getVersionCode() <= 49999) {
                // Perform a v4migration
                String userDataProgramCollect = null;
                // Read before the preferences are wiped below so it can be put back afterwards; an
                // empty or missing value becomes NA, and a stored string that matches no
                // StatusEQ1Pref constant makes valueOf() throw.
                userDataProgramCollect = SettingsStore.getInstance(appContext).preferences.getString(
                        "allow_data_collectV3D", null);
                StatusEQ1Pref previousMR4_AllowDataCollect;
                if (TextUtils.isEmpty(userDataProgramCollect)) {
                    previousMR4_AllowDataCollect = StatusEQ1Pref.NA;
                } else {
                    previousMR4_AllowDataCollect = StatusEQ1Pref.valueOf(userDataProgramCollect);
                }

                // Retrieve last imsi used
                String lastimsi = null;
                // Last IMSI is also saved into a local before the wipe; it is null when it was
                // never stored.
                lastimsi = SettingsStore.getInstance(appContext).preferences.getString("launch.lastImsi", null);
                String migrationMessage =
                        "cleanOldPreferencesFilesAndReinjectPreference : previousMR4_AllowDataCollect:"
                                + previousMR4_AllowDataCollect;

                // Remove old files
                // Delete files in private directory
                String str;
                // Deletes each entry directly inside the private files directory; File.delete()
                // fails on a directory that still has files, and such an entry stays.
                File[] filesPrivate = appContext.getFilesDir().listFiles();
                if (filesPrivate != null && filesPrivate.length != 0) {
                    for (File aFilesPrivate : filesPrivate) {
                        if (!aFilesPrivate.delete()) {
                            str = "Cannot delete file: " + aFilesPrivate;
                        }
                    }
                }

                // Remove shared preferences
                File sharedPreferencesDirectory =
                        new File("/data/data/" + appContext.getPackageName() + "/shared_prefs/");
                File[] sharedPreferences = sharedPreferencesDirectory.listFiles();
                if (sharedPreferences != null) {
                    for (File aPreferencesFiles : sharedPreferences) {
                        if ((aPreferencesFiles.getName().contains("AuthSettings"))
                                || (aPreferencesFiles.getName().contains("NetworkMapSettings"))
                                || (aPreferencesFiles.getName().contains("IxroToSettings"))
                                || (aPreferencesFiles.getName().contains("IxroToCatalogs"))
                                || (aPreferencesFiles.getName().contains("IxroToToLoad"))
                                || (aPreferencesFiles.getName().contains("prefs_speedtest"))) {
                            if (!aPreferencesFiles.delete()) {
                                str = "Cannot delete file: " + aPreferencesFiles;
                            }
                        }
                    }
                }

                // Clears every key in SettingsStore; values still needed were copied into locals
                // above, which is why those reads must come first.
                SettingsStore.getInstance(appContext).preferences.edit().clear().apply();

                // EQ1 - initialize previous state
                if (previousMR4_AllowDataCollect != null) {
                    // NA leaves the EQ1 state untouched; ENABLED turns collection on and any other
                    // stored status turns it off.
                    if (!previousMR4_AllowDataCollect.equals(StatusEQ1Pref.NA)) {
                        boolean enabled = false;
                        if (previousMR4_AllowDataCollect.equals(StatusEQ1Pref.ENABLED)) {
                            enabled = true;
                        }
                        CollectionManager.getInstance().setEq1Enabled(enabled);
                    }
                }

                // Puts the pre-wipe IMSI back, which may be null.
                SettingsConfigManager.getInstance().setLastImsi(lastimsi);

                // Writes default settings into the now-empty store.
                settings.initDefaultConfig(true);

                // Hash of the old ANDROID ID
                String androidId =
                        Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null) {
                    try {
                        // MD5 over brand + model + ANDROID_ID joined as one string and encoded
                        // with the default charset; if MD5 is unavailable the stack trace string
                        // is built and the hash skipped.
                        MessageDigest msgDgt = MessageDigest.getInstance("MD5");
                        msgDgt.update((android.os.Build.BRAND + android.os.Build.MODEL + androidId).getBytes());
                        byte[] bArray = msgDgt.digest();

                        // Each byte is masked to 0..255 and written as two hex digits, padding
                        // values under 16 with a leading zero: byte -1 gives "ff" and byte 10
                        // gives "0a", so 16 bytes give 32 characters.
                        StringBuilder sb = new StringBuilder(bArray.length * 2);
                        for (byte anABArray : bArray) {
                            int v = anABArray & 0xff;
                            if (v < 16) {
                                sb.append("0");
                            }
                            sb.append(Integer.toString(v, 16));
                        }

                    } catch (NoSuchAlgorithmException e) {
                        Log.getStackTraceString(e);
                    }
                }

                // Users who went through this path get "oui"; the other two paths set "non".
                AnalyticsManager.getInstance().setUserProperty("migration_v4", "oui");
            } else {

                // Init default configuration
                settings.initDefaultConfig(true);

                // Manage EQ1 transition
                SettingsConfigManager.getInstance().setPreviousVersionCode(settings.getVersionCode());

                // Bundled CRC data is installed only when the debug flag is off.
                if (!FeatureFlags.debugEnabled) {
                    // Installs bundled CRC
                    CrcCacheManager.getInstance().installBundledCrc();
                }

                // Perform migration if needed
                if (settings.getVersionCode() <= 50999) {
                    // Enable EQ1 service if user have opt'in
                    CollectionManager.getInstance()
                            .setEq1Enabled(StatusEQ1Pref.ENABLED.equals(
                                    SettingsConfigManager.getInstance().getDataCollectStatus()));
                    // reset stored permission to force update
                    CollectionManager.getInstance().setPermissions(null);
                }
                AnalyticsManager.getInstance().setUserProperty("migration_v4", "non");
            }

            // Migration complete, update version
            SettingsStore.getInstance(appContext).save("version.name", newVersionName);
            // Saved in SettingsStore and mirrored in the settings object's fields, so later reads
            // in this process see the new version without reloading.
            settings.versionName = newVersionName;
            SharedPreferences.Editor edit = SettingsStore.getInstance(appContext).preferences.edit();
            edit.putInt("version.code", newVersionCode);
            edit.apply();
            settings.versionCode = newVersionCode;

            // initialize checker status
            CheckerHolder.getInstance().check();

            // get installed apps
            AnalyticsManager.getInstance().logInstalledApps();
        }

        // Refresh network type.
        NetworkStateMonitor networkMonitor = NetworkStateMonitor.getInstance();

        // network
        networkMonitor.refreshNetworkType(networkMonitor.getActiveNetworkInfo());

        // init Authentication
        AuthenticationManager.getInstance();

        // init CRC
        CrcCacheManager.getInstance();

        // init location service
        LocationTracker.getInstance();

        // Init analytics if needed
        AnalyticsManager.getInstance();

        // check all permissions for SDK
        CollectionManager.getInstance();

        /****************************************
         * Initialize connection monitor
         ****************************************/
        ConnectionMonitor.getInstance();

        /****************************************
         * Initialize EventCenter
         ****************************************/
        synchronized (EventCenter.class) {
            // Created lazily under the class lock, like AppLifecycleTracker in onCreate(), so only
            // one instance exists.
            if (EventCenter.instance == null) {
                EventCenter.instance = new EventCenter();
            }
        }

        /****************************************
         * Initialize LocationService
         ****************************************/
        LocationService.getInstance().startLocation();

        /****************************************
         * Initialize MapDataStore
         ****************************************/
        MapDataStore.getInstance();

        /****************************************
         * Initialize MessageInApp
         ****************************************/
        MessageInAppManager.getInstance();

        /****************************************
         * Initialize SpeedTest
         ****************************************/
        SpeedTestResult.getInstance();

        /****************************************
         * Initialize Checker
         ****************************************/

        CheckerHolder.getInstance();

        /****************************************
         * Initialize NetworkStateMonitor
         ****************************************/
        NetworkStateMonitor.getInstance();

        /****************************************
         * Initialize NetworkMapState
         ****************************************/
        NetworkMapState.getInstance();

        /****************************************
         * Initialize SolveVanController
         ****************************************/
        SolveVanController.getInstance();

        /****************************************
         * Initialize WifiStateManager
         ****************************************/
        WifiStateManager.getInstance();

        /****************************************
         * Initialize SettingsStore
         ****************************************/
        SettingsStore.getInstance(appContext);

        /****************************************
         * Initialize SettingsConfigManager
         ****************************************/
        SettingsConfigManager.getInstance();

        /****************************************
         * Initialize MapSpeedTestManager
         ****************************************/
        MapSpeedTestManager.getInstance();

        /****************************************
         * Initialize Usage Manager
         ****************************************/
        UsageManager.getInstance();

        /****************************************
         * Initialize VoiceQuality Manager
         ****************************************/
        VoiceQualityManager.getInstance();

        /****************************************
         * Initialize Wifi Network Manager
         ****************************************/
        WifiNetworkManager.getInstance();

        /****************************************
         * Initialize Antennas Manager
         ****************************************/
        AntennasManager.getInstance().analyticsManager = AnalyticsManager.getInstance();

        /****************************************
         * Initialize app plus Manager
         ****************************************/
        IxroToConfig ixroTo = new IxroToConfig(getApplicationContext(), getString(R.string.app_plus_api_key),
				SettingsConfigManager.getInstance().isAllowProgramCollect());
        // Every callback is empty, so list loads, completion and errors are received but cause no
        // action here.
        ixroTo.listener = new AppListListener() {

            @Override
            public void onListLoaded(ArrayList<IxroToSection> sections, boolean needToUpdate) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(int errorCode) {
            }
        };
		// The config is set on the shared manager before its prefs, because the prefs come from
		// the config's context.
		IxroToManager.getInstance().config = ixroTo;
        // Set after config so both refer to the same IxroToConfig context.
        IxroToManager.getInstance().prefs =
                ixroTo.context.getSharedPreferences("ixroto_data_prefs", Context.MODE_PRIVATE);

        if (IxroToManager.getInstance() == null) {
            throw null;
        }
        // Logging for the library follows the config's debug setting.
        AppsPlusLogger.enabled = ixroTo.debug;
        String message = "IxroToManager - Initialization - Environment: " + ixroTo.environment;

        // Nanoseconds since onCreate(): 1,500,000,000 ns becomes 1500 ms in the bundle. A value of
        // 0 or less adds no time, but the event is logged anyway with an empty bundle.
        long endTime = System.nanoTime() - startTime;
        Bundle bundle = new Bundle();

        if (endTime > 0) {
            long time = TimeUnit.MILLISECONDS.convert(endTime, TimeUnit.NANOSECONDS);
            bundle.putLong("application_demarrage_tps_on_create", time);
        }
        AnalyticsManager.getInstance().logTechnicalEvent("application_demarrage", bundle);
    }
}
