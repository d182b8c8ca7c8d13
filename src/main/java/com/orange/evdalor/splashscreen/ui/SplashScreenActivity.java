/*
 * Shows a portrait splash screen that first makes sure the phone-state, outgoing-call and location
 * permissions are granted, and only then starts the app's background work and moves to the next
 * screen. The permission path runs onResume → checkAndRequestPermissions → info dialog or system
 * request → onRequestPermissionsResult → a pending flag → the next onResume, which shows a retry
 * dialog or a settings dialog. When nothing is missing, launchPage starts the map, usages and
 * antennas downloads, the connectivity check, silent sign-in and hotspot login. It then posts
 * NextScreenRunnable so the splash lasts at least 2000 ms from onCreate. The runnable refreshes
 * the CRC cache on a worker thread, opens the home or tutorial screen and finishes the activity.
 * Dialog state lives in public boolean flags shared by onResume, the dialog callbacks and the
 * permission result, and six of them are saved across recreation.
 */
package com.orange.evdalor.splashscreen.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException;
import com.orange.compass.AntennasApi;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.model.equalone.StatusEQ1Pref;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.evdalor.map.MapApi;
import com.orange.evdalor.pairing.WifiNetworkManager;
import com.orange.evdalor.tutorial.ui.TutorialActivity;
import com.orange.monreseau.usages.UsagesApi;
import com.v3d.eps.R;

import app.cache2.AntennasCallback;
import app.cache2.AntennasManager;
import app.speedtest.http.HttpClientFactory;
import device.id.DeviceIdProvider;
import settings.prefs.SettingsStore;
import app.diag.ota.DeviceUtils;
import evdalor.app.FeatureFlags;
import app.auth.AuthenticationManager;
import app.equalone.CollectionManager;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.CommonAlertDialogFragment;
import app.network.NetworkUtils;
import app.connectivity.ConnectivityChecker;
import app.connectivity.NetworkStateMonitor;
import faq.crc.cache.CrcCacheManager;
import app.map.data.CommuneArchiveCallback;
import app.map.data.CoverageConfigCallback;
import app.map.data.CoverageDateCallback;
import app.map.data.MapDataStore;
import app.map.data.NetworkMapState;
import app.settings.SettingsConfigManager;
import app.speedtest2.MapSpeedTestManager;
import app.usage.UsageManager;
import app.usage.UsageResponseCallback;
import app.wifi.WifiStateManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreenActivity extends AppCompatActivity implements CommonAlertDialogFragment.DialogListener {

    /**
     * Request code passed to both permission requests; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int ACTIVITY_PREMISSION_REQUEST = 1;
    /**
     * A single instance is posted to and removed from the decor view, so removeCallbacks in
     * onPause and onResume cancels exactly the queued navigation.
     */
    public final SplashScreenActivity.NextScreenRunnable nextScreenRunnable = new NextScreenRunnable(this);
    /**
     * Starts true. Set false when checkAndRequestPermissions finds anything missing, then
     * recomputed from the grant results in onRequestPermissionsResult.
     */
    public boolean permissionGranted = true;
    /**
     * True when a denied permission no longer offers a rationale. This routes the denial to the
     * settings dialog instead of the retry dialog.
     */
    public boolean permissionLocked = false;
    /**
     * Set when the user accepts the info dialog (type 4). After that, checkAndRequestPermissions
     * skips that dialog and requests directly.
     */
    public boolean initialPermissionMessageDisplayed = false;
    // cette variable est persistante
    // et remise à false quand l'utilisateur appuie sur continuer dans une popin de warning
    public boolean permissionWarning = false;
    /**
     * True while the retry dialog (type 3) is meant to be on screen. It is saved in the bundle so
     * that onResume can show the dialog again after recreation.
     */
    public boolean allowPermissionDialogDisplayed = false;
    /**
     * Same as above for the settings dialog (type 2); cleared when its positive button is pressed.
     */
    public boolean settingsDialogDisplayed = false;
    /**
     * Set by onRequestPermissionsResult when a denial is locked. The next onResume turns it into
     * the settings dialog, and showSettingsDialog clears it. It is not written to the bundle.
     */
    public boolean settingsDialogPending = false;
    /**
     * Set by onRequestPermissionsResult when a denial can still be asked again. onResume turns it
     * into the retry dialog, and showAllowPermissionsDialog clears it.
     */
    public boolean allowPermissionPending = false;
    /**
     * Rebuilt on every checkAndRequestPermissions call and null before the first one. The info
     * dialog's positive click requests exactly this list.
     */
    public List<String> permissionsToRequest = null;

    /**
     * Wall-clock time taken in onCreate. Both launchPage and onResume measure the 2000 ms minimum
     * splash time from it.
     */
    public long startTime;

    /**
     * Set only at the end of launchPage, so onResume re-posts navigation only after the downloads
     * have been started. It is not saved in the bundle.
     */
    private boolean pageLaunched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = System.currentTimeMillis();
        // The layout and the logo id come from the com.orange.wifiorange resources, while app_name
        // comes from com.v3d.eps.R.
        setContentView(com.orange.wifiorange.R.layout.splashscreen_activity);

        // Never change screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // In debug builds the logo is hidden; the rest of the splash behaves the same apart from
        // the branches in NextScreenRunnable.
        if (FeatureFlags.debugEnabled) {
            findViewById(com.orange.wifiorange.R.id.logo).setVisibility(View.GONE);
        }
    }

    /**
     * Reads back the six flags written by onSaveInstanceState, under the same keys. A missing key
     * reads as false. The pending flags, pageLaunched and permissionsToRequest keep their field
     * defaults.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        permissionWarning = savedInstanceState.getBoolean("permission_warning");
        initialPermissionMessageDisplayed = savedInstanceState.getBoolean("initial_permission_message_displayed");
        permissionLocked = savedInstanceState.getBoolean("permission_locked");
        permissionGranted = savedInstanceState.getBoolean("permission_granted");
        allowPermissionDialogDisplayed = savedInstanceState.getBoolean("allow_permission_dialog_displayed");
        settingsDialogDisplayed = savedInstanceState.getBoolean("settings_dialog_displayed");
    }


    /**
     * Called from checkAndRequestPermissions when nothing is missing, and from
     * onRequestPermissionsResult when every requested permission was granted. Each network call is
     * enqueued with a callback that writes into a singleton store, so the method returns without
     * waiting for any response. It ends by scheduling navigation.
     */
    public final void launchPage() {


        // s'enregistrer auprès du NetworkStateMonitor pour recevoir les infos sur l'état du réseau
        NetworkStateMonitor.getInstance().register();

        // s'enregistrer auprès du WifiStateManager pour recevoir les infos sur les états wifi
        WifiStateManager.getInstance().registerReceivers();

        // carte : télécharger les informations (le résultat sera traité plus tard, à la présentation)
        MapDataStore mapDataStore = MapDataStore.getInstance();
        Context appContext = EvdaLorApp.appContext;
        // Map, usages and antennas each build their own OkHttpClient from the app context, the
        // device id and the version name. Every Retrofit instance parses responses with Gson.
        OkHttpClient mapClient = HttpClientFactory.createClientBuilder(appContext,
                DeviceIdProvider.getInstance(appContext).getDeviceId(),
                SettingsConfigManager.getInstance().getVersionName()).build();
        MapApi mapApi = HttpClientFactory.retrofitBuilder().client(mapClient)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(MapApi.class);
        // The three map calls share one client and may complete in any order. Their URLs come from
        // the loaded settings config, and each callback fills its part of the same MapDataStore.
        mapApi.fetchCommune4G(SettingsConfigManager.getInstance().getConfig().getUrls().getMapCellularCommunes4gUrl())
                .enqueue(new CommuneArchiveCallback(mapDataStore));
        mapApi.fetchCoverageDate(SettingsConfigManager.getInstance().getConfig().getUrls().getMapCellularCoverageDateUrl())
                .enqueue(new CoverageDateCallback(mapDataStore));
        mapApi.fetchCoverageConfig(SettingsConfigManager.getInstance().getConfig().getUrls().getMapCellularCoverageConfigUrl())
                .enqueue(new CoverageConfigCallback(mapDataStore));

        // usages : télécharger la configuration
        UsageManager usageManager = UsageManager.getInstance();
        OkHttpClient usagesClient = HttpClientFactory.createClientBuilder(EvdaLorApp.appContext,
                DeviceIdProvider.getInstance(EvdaLorApp.appContext).getDeviceId(),
                SettingsConfigManager.getInstance().getVersionName()).build();
        HttpClientFactory.retrofitBuilder().client(usagesClient)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(UsagesApi.class)
                .fetchUsages(SettingsConfigManager.getInstance().getConfig().getUrls().getUsagesConfigUrl())
                .enqueue(new UsageResponseCallback(usageManager));

        // Copies the stored speed tests into the map state synchronously, before navigation is
        // scheduled.
        NetworkMapState.getInstance().speedTests = MapSpeedTestManager.getInstance().getMapSpeedTests();
        // vérifier la connectivité
        ConnectivityChecker.getInstance().checkConnexionAndUpdateStatus();

        // connexion silencieuse avec la dernière identité si un réseau est disponible
        AuthenticationManager authenticationManager = AuthenticationManager.getInstance();
        // Uses the network type from the monitor registered at the top of this method, and skips
        // sign-in when it is NONE. A ClientAuthenticationApiException is only printed, so the
        // launch continues without sign-in.
        MRNetworkInfo.ActiveNetworkType activeNetworkType =
                NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType();
        try {
            if (!MRNetworkInfo.ActiveNetworkType.NONE.equals(activeNetworkType)) {
                authenticationManager.client.signInSilentlyUsingLastIdentity(authenticationManager);
            }
        } catch (ClientAuthenticationApiException e) {
            e.printStackTrace();
        }


        // informer EQ1 du changement de permissions
        EvdaLorApp application = (EvdaLorApp) EvdaLorApp.application;
        // When the application reports isConnected, the EQ1 permissions manager is told at once.
        // Otherwise the "must_send_eq1_perm" preference is set to true to record that it still has
        // to be told. With a null application, neither happens.
        if (application != null) {
            if (application.isConnected) {
                // informer le module EQ1
                CollectionManager collectionManager = CollectionManager.getInstance();
                collectionManager.permissionsManager.onPermissionsChanged();
            } else {
                // indiquer que l'on doit informer le module EQ1
                SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit()
                        .putBoolean("must_send_eq1_perm", true).apply();
            }
        }

        // lancer le login automatique sur le hotspot
        WifiNetworkManager.getInstance().startAutomaticHotspotLogin();

        // récupérer les antennes
        AntennasManager.getInstance().context = EvdaLorApp.appContext;
        // The context, client and Retrofit builder must all be set on the singleton before the
        // fetch below reads them back.
        AntennasManager.getInstance().httpClient = HttpClientFactory.createClientBuilder(EvdaLorApp.appContext,
                DeviceIdProvider.getInstance(getApplicationContext()).getDeviceId(),
                SettingsConfigManager.getInstance().getVersionName()).build();
        // The Retrofit builder is stored on the manager and read back through getInstance(),
        // together with the client set just above, to build the AntennasApi call.
        AntennasManager antennasManager = AntennasManager.getInstance();
        antennasManager.retrofitBuilder = HttpClientFactory.retrofitBuilder();
        final String antennasUrl =
                SettingsConfigManager.getInstance().getConfig().getUrls().getAntennasUrl();
        AntennasManager antennasFetcher = AntennasManager.getInstance();
        antennasFetcher.retrofitBuilder.client(antennasFetcher.httpClient)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(AntennasApi.class)
                .fetchAntennas(antennasUrl)
                .enqueue(new AntennasCallback(antennasFetcher));

        // The elapsed time since onCreate sets the delay. For example, 700 ms elapsed gives
        // postDelayed of 1300 ms, and 2500 ms elapsed posts at once. pageLaunched is set before
        // posting so that a later onResume can reschedule.
        long nextDelay = System.currentTimeMillis() - startTime;
        String.format("launchPage time = %d", nextDelay);
        pageLaunched = true;
        if (nextDelay > 2000) {
            getWindow().getDecorView().post(nextScreenRunnable);
        } else {
            getWindow().getDecorView().postDelayed(nextScreenRunnable, 2000 - nextDelay);
        }
    }

    /**
     * Without a warning, every resume re-checks the permissions, which can call launchPage again.
     * With a warning, it re-posts navigation for what is left of the 2000 ms, and then shows again
     * whichever dialog the flags name, with the displayed flags checked before the pending ones.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Logs the view on every resume, including returns from the system prompt or from
        // settings.
        AnalyticsManager.getInstance().logViewItem(this, "SplashScreen", null);
        if (!permissionWarning) {
            checkAndRequestPermissions();
        } else {
            if (pageLaunched) {
                // Clamped at zero. For example, 3100 ms since onCreate gives -1100, so the
                // runnable is posted with no delay.
                long remaining = 2000 - (System.currentTimeMillis() - startTime);
                // Removing first keeps only one navigation queued when onResume runs more than
                // once.
                getWindow().getDecorView().removeCallbacks(nextScreenRunnable);
                getWindow().getDecorView().postDelayed(nextScreenRunnable, Math.max(0, remaining));
            }
            if (allowPermissionDialogDisplayed) {
                showAllowPermissionsDialog();
            } else if (settingsDialogDisplayed) {
                showSettingsDialog();
            } else if (settingsDialogPending) {
                showSettingsDialog();
            } else if (allowPermissionPending) {
                showAllowPermissionsDialog();
            }
        }
    }

    /**
     * Collects which of the four permissions are not yet granted. If none are missing, it calls
     * launchPage directly. Otherwise, the first time it shows the info dialog, whose positive
     * click performs the request; after that, it requests directly.
     */
    public final void checkAndRequestPermissions() {
        permissionsToRequest = new ArrayList<>();

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.PROCESS_OUTGOING_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!permissionsToRequest.isEmpty()) {
            permissionGranted = false;
            // initialPermissionMessageDisplayed is only set by the info dialog's positive click,
            // so a user who has never accepted that dialog always sees it first.
            if (initialPermissionMessageDisplayed) {
                // Display a warning if permission is denied again
                permissionWarning = true;
                // permissionWarning is set before the request, so the onResume that follows the
                // system prompt does not check and request again. It reads the pending flags
                // instead.
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        ACTIVITY_PREMISSION_REQUEST);
            } else {

                // The tag lookup keeps a second info dialog from being added, for example when
                // onResume runs again while it is still shown.
                Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_info_permissions_dialog");
                if (prev == null) {
                    // Create and show the dialog.
                    CommonAlertDialogFragment dialogFragment = CommonAlertDialogFragment.newInstance(
                            4,
                            false,
                            getString(R.string.app_name),
                            com.orange.wifiorange.R.drawable.homepage_popin_illustration,
                            getString(com.orange.wifiorange.R.string.dialog_info_permissions),
                            getString(com.orange.wifiorange.R.string.authentication_unidentified_dialog_cancel),
                            getString(com.orange.wifiorange.R.string.btn_continue),
                            false,
                            com.orange.wifiorange.R.color.supporting_blue
                    );
                    dialogFragment.show(getSupportFragmentManager(), "alert_info_permissions_dialog");
                }
            }
        } else {
            launchPage();
        }
    }

    /**
     * The tag lookup keeps a second dialog from being stacked on one already shown.
     */
    public final void showAllowPermissionsDialog() {

        // The flags are set even when the tag is already present and nothing new is shown. They
        // mark the dialog as on screen for onResume and for the saved state, and clear the pending
        // request that led here.
        CommonAlertDialogFragment dialogFragment = CommonAlertDialogFragment.newInstance(
                3,
                false,
                getString(R.string.app_name),
                com.orange.wifiorange.R.drawable.homepage_popin_illustration,
                getString(com.orange.wifiorange.R.string.dialog_allow_permission),
                getString(com.orange.wifiorange.R.string.authentication_unidentified_dialog_cancel),
                getString(com.orange.wifiorange.R.string.btn_continue),
                false,
                com.orange.wifiorange.R.color.supporting_blue
        );
        if (getSupportFragmentManager().findFragmentByTag("alert_allow_permissions_dialog") == null) {
            dialogFragment.show(getSupportFragmentManager(), "alert_allow_permissions_dialog");
        }
        permissionWarning = true;
        allowPermissionDialogDisplayed = true;
        allowPermissionPending = false;
    }

    /**
     * Logs a "permissions_locked" event each time it runs, including every reshow from onResume.
     * It then shows the type 2 dialog, whose positive button opens the app's system settings page.
     */
    public final void showSettingsDialog() {

        AnalyticsManager.getInstance().logTechnicalEvent("permissions_locked", null);
        CommonAlertDialogFragment dialogFragment = CommonAlertDialogFragment.newInstance(
                2,
                false,
                getString(R.string.app_name),
                com.orange.wifiorange.R.drawable.homepage_popin_illustration,
                getString(com.orange.wifiorange.R.string.dialog_locked_permissions),
                getString(com.orange.wifiorange.R.string.authentication_unidentified_dialog_cancel),
                getString(com.orange.wifiorange.R.string.btn_param),
                false,
                com.orange.wifiorange.R.color.supporting_blue
        );
        if (getSupportFragmentManager().findFragmentByTag("alert_settings_dialog") == null) {
            dialogFragment.show(getSupportFragmentManager(), "alert_settings_dialog");
        }
        permissionWarning = true;
        settingsDialogDisplayed = true;
        settingsDialogPending = false;
    }

    /**
     * Results for other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == ACTIVITY_PREMISSION_REQUEST) {
            // An interrupted request comes back with empty arrays. The warning is cleared so the
            // next onResume checks the permissions again.
            if (permissions.length == 0) {
                permissionWarning = false;
                return;
            }
            // Starts true, and any denied entry makes it false. Each denial overwrites
            // permissionLocked, so the flag follows the last denied entry in the array. Results
            // other than granted or denied change nothing.
            permissionGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsManager.getInstance().logTechnicalEvent("permission_granted_" + permissions[i], null);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    AnalyticsManager.getInstance().logTechnicalEvent("permission_denied_" + permissions[i], null);
                    permissionGranted = false;
                    permissionLocked = !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }

            // No dialog is shown here. Only a pending flag is set, and the next onResume reads it
            // because permissionWarning is still true.
            if (permissionGranted) {
                launchPage();
            } else {
                if (permissionLocked) {
                    settingsDialogPending = true;
                } else {
                    allowPermissionPending = true;
                }
            }
        }
    }

    /**
     * Cancels the queued navigation so it never runs while the activity is in the background.
     * onResume posts it again when pageLaunched is true.
     */
    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
        getWindow().getDecorView().removeCallbacks(nextScreenRunnable);
    }

    /**
     * Writes the six flags under the keys that onRestoreInstanceState reads, so the two methods
     * must keep their keys matched.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("permission_warning", permissionWarning);
        outState.putBoolean("permission_granted", permissionGranted);
        outState.putBoolean("permission_locked", permissionLocked);
        outState.putBoolean("initial_permission_message_displayed", initialPermissionMessageDisplayed);
        outState.putBoolean("allow_permission_dialog_displayed", allowPermissionDialogDisplayed);
        outState.putBoolean("settings_dialog_displayed", settingsDialogDisplayed);
        super.onSaveInstanceState(outState);
    }

    /**
     * The type is the first argument that was passed to newInstance for each dialog.
     */
    @Override
    public void onDialogPositiveClick(int type) {
        switch (type) {
            case 4: // information on permissions
                AnalyticsManager.getInstance().logTechnicalEvent("popup_info_permissions_ok", null);
                initialPermissionMessageDisplayed = true;
                permissionWarning = true;
                // Requests the list built by the last checkAndRequestPermissions call, which is
                // the one that showed this dialog.
                ActivityCompat.requestPermissions(this,
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        ACTIVITY_PREMISSION_REQUEST);
                break;
            case 3: // allow permissions
                AnalyticsManager.getInstance().logTechnicalEvent("popup_allow_permissions_ok", null);
                permissionWarning = false;
                allowPermissionDialogDisplayed = false;
                // initialPermissionMessageDisplayed is already true here, so the re-check requests
                // directly instead of showing the info dialog.
                checkAndRequestPermissions();
                break;
            case 2: // permissions locked, open the settings
                AnalyticsManager.getInstance().logTechnicalEvent("popup_settings_ok", null);
                // Clearing the warning makes onResume re-check the permissions when the user comes
                // back from the settings page.
                permissionWarning = false;
                settingsDialogDisplayed = false;
                // Opens the app's details page in system settings, using a package: URI built from
                // this app's package name.
                final Intent settingsIntent = new Intent();
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri packageData = Uri.fromParts("package", getPackageName(), null);
                settingsIntent.setData(packageData);
                startActivity(settingsIntent);
                break;
        }
    }

    /**
     * A negative click on any of the three dialogs closes the splash screen after logging which
     * dialog was declined. No request is made and launchPage is not called.
     */
    @Override
    public void onDialogNegativeClick(int type) {
        switch (type) {
            case 4: // information on permissions
                AnalyticsManager.getInstance().logTechnicalEvent("popup_info_permissions_cancel", null);
                finish();
                break;
            case 3: // allow permissions
                AnalyticsManager.getInstance().logTechnicalEvent("popup_allow_permissions_cancel", null);
                finish();
                break;
            case 2: // permissions locked
                AnalyticsManager.getInstance().logTechnicalEvent("popup_settings_cancel", null);
                finish();
                break;
        }
    }

    /**
     * Posted by launchPage and onResume. When it runs, it starts the CRC cache work on a separate
     * thread, picks the next screen, and finishes the splash activity. context is the splash
     * activity passed at construction.
     */
    public class NextScreenRunnable implements Runnable {

        public Context context = null;

        public NextScreenRunnable(Context context) {
            this.context = context;
        }


        @Override
        public void run() {
            // Skipped entirely in debug builds. The worker threads are not joined, so navigation
            // goes on while the CRC work is still running.
            if (!FeatureFlags.debugEnabled) {
                // Récupérer le CRC
                if (CrcCacheManager.getInstance().getLastModifiedDate() == null) {
                    // C'est une nouvelle installation, on installe le crc en embarqué et on Update directement
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Install and refresh run in sequence on the same thread, so a refresh
                            // after a first install always starts from the bundled CRC.
                            CrcCacheManager.getInstance().installBundledCrc();
                            boolean roaming = DeviceUtils.isRoaming(context);
                            if (!roaming) {
                                //On ne lance le fetch du CRC que si l'itinérance n'est pas active
                                CrcCacheManager.getInstance().refresh(false);
                            }
                        }
                    });
                    t.start();
                } else {
                    //on met à jour le CRC si l'itinérance n'est pas active
                    if (!DeviceUtils.isRoaming(context)) {
                        // With an existing last-modified date, only a refresh runs, and only when
                        // not roaming.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CrcCacheManager.getInstance().refresh(false);
                            }
                        });
                        t.start();
                    }
                }
            }

            // When the tutorial has been played and the previous version code is above zero, the
            // code is checked against the thresholds in ascending order and the first match wins.
            // For example, 51500 is not below 50999 but is below 51999, so mode 6 is opened. A
            // code of 0 or less, or a debug build, goes straight to HomeActivity.
            if (SettingsConfigManager.getInstance().isTutoPlayed()) {
                // Redirection vers le Home Activity
                if (!FeatureFlags.debugEnabled && SettingsConfigManager.getInstance().getPreviousVersionCode() > 0) {
                    // Codes from 55999 upward reach the final else and open HomeActivity.
                    if (SettingsConfigManager.getInstance().getPreviousVersionCode() < 50999) {
                        // redirect to tutoactivity mode update
                        SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 5));
                    } else if (SettingsConfigManager.getInstance().getPreviousVersionCode() < 51999) {
                        // redirect to tutoactivity mode update
                        SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 6));
                    } else if (SettingsConfigManager.getInstance().getPreviousVersionCode() < 52999) {
                        SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 9));
                    } else if (SettingsConfigManager.getInstance().getPreviousVersionCode() < 55999) {
                        SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 10));
                    } else {
                        // redirect to home activity
                        SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    }
                } else {
                    // redirect to home activity
                    SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                }
            } else {
                // When the tutorial has not been played, the SIM operator check chooses the mode.
                // An allowed operator leads to modes 0 or 1 (7 in debug); any other operator leads
                // to mode 2 (8 in debug).
                if (NetworkUtils.hasAllowedSimOperator(getApplicationContext())) {
                    // Redirection vers le tutorial d'information
                    if (!FeatureFlags.debugEnabled) {
                        // Any data-collection status other than NA selects mode 1, and NA selects
                        // mode 0.
                        if (SettingsConfigManager.getInstance().getDataCollectStatus() != StatusEQ1Pref.NA) {
                            // redirect to tutoactivity mode complete quiz
                            SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 1));
                        } else {
                            // redirect to tutoactivity mode complete
                            SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 0));
                        }
                    } else {
                        // redirect to tutoactivity mode debug
                        SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 7));
                    }

                } else {
                    // Redirection vers le tutorial d'information sur les réseaux non pris en charge par l'application
                    if (!FeatureFlags.debugEnabled) {
                        // redirect to tutoactivity mode info
                        SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 2));
                    } else {
                        // redirect to tutoactivity mode debug info
                        SplashScreenActivity.this.startActivity(TutorialActivity.createIntent(context, 8));
                    }

                }
            }

            //On ferme la Splash Activity
            SplashScreenActivity.this.finish();
        }
    }
}
