/*
 * Connects the device to a chosen Wi-Fi access point and drives hotspot login, reporting outcomes
 * as PairingResultEvent posts on the main-thread bus plus analytics events. pair runs on a new
 * background thread, serialized on the singleton's monitor. It skips networks already online,
 * finds or adds a profile, waits for the connection and logs the status. It then either removes
 * the profile and posts a failure or, for operator hotspots without internet, hands off to
 * HotspotLoginService, whose ManualHotspotResultReceiver posts the final result. Bus events for
 * authentication success and foreground start automatic hotspot login, and logout starts a logoff
 * task.
 */
package com.orange.evdalor.pairing;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.ResultReceiver;
import android.text.format.Formatter;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.evdalor.common.otto.event.PairingResultEvent;
import com.orange.evdalor.hotspot.HotspotLoginService;
import com.squareup.otto.Subscribe;

import app.diag.ota.DeviceUtils;
import app.auth.AuthenticationManager;
import app.analytics.AbstractAnalytics;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.event.model.AuthLogoutEvent;
import e.a.e.h.event.model.AuthSuccessEvent;
import app.network.NetworkUtils;
import app.network.WifiHttpClient;
import e.a.e.h.ui.ConnectionUtils;
import app.connectivity.ConnectivityChecker;
import app.connectivity.NetworkStateMonitor;
import app.settings.SettingsConfigManager;
import app.wifi.WifiLogoffTask;
import app.wifi.model.WifiAccessPoint;

import java.util.concurrent.TimeUnit;

/**
 * Manager managements actions about Wifi network for the application (pairing, hotspot entering ...)
 */
public class WifiNetworkManager extends AbstractAnalytics {

    /**
     * Taken from the application context; shared by pairing, automatic hotspot login, both login
     * receivers and logout handling.
     */
    public WifiManager wifiManager;
    public static WifiNetworkManager instance;

    public WifiNetworkManager() {
        wifiManager = (WifiManager) EvdaLorApp.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        MainThreadBus.getInstance().register(this);
    }

    /**
     * Synchronized so that concurrent first calls construct, and register, only one instance.
     */
    public static synchronized WifiNetworkManager getInstance() {
        if (null == instance) {
            instance = new WifiNetworkManager();
        }
        return instance;
    }

    /**
     * Pair to a given WifiAccessPoint
     * @param accessPoint the WifiAccessPoint to pair to
     * @param username used to login the autologin hotspot only
     * @param pwd used to login the autologin hotspot only
     */
    public void pair(final WifiAccessPoint accessPoint
                                         , final String username
                                         , final String pwd) {

       // A null access point fails at once on the caller's thread: PAIRING_KO with no error and no
       // analytics event.
       if (accessPoint == null) {
           MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_KO, null, null));
           return;
       }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Everything below runs on this new thread at background priority, so pair returns
                // immediately and all outcomes arrive only as bus events.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String ssid = accessPoint.ssid;
                boolean isHotspot = accessPoint.hotspot;
                boolean isHotspotOrange = accessPoint.operatorHotspot;
                // result stays PAIRING_KO; it is used only by the early-exit posts, while the
                // success paths build their own PAIRING_OK event.
                PairingResultEvent.State result = PairingResultEvent.State.PAIRING_KO;
                String labelForStats;
                PairingHelper$PairingStatus pairingStatus = PairingHelper$PairingStatus.OK;

                // Locking the manager serializes concurrent pair calls; the lock is held through
                // the connection wait and until the login service is started, but not while that
                // service runs.
                synchronized (WifiNetworkManager.this) {
                    // The operator flag is tested first, so it wins when hotspot is also set;
                    // other hotspots give "pairing_hotspot_", private networks "pairing_prive_",
                    // and the outcome is appended later, e.g. "pairing_prive_NOK_BAD_KEY".
                    labelForStats = "pairing_";
                    if(isHotspotOrange) {
                        labelForStats += "hotspotOrange";
                    } else {
                        if (isHotspot) {
                            labelForStats += "hotspot";
                        } else {
                            labelForStats += "prive";
                        }
                    }
                    labelForStats += "_";

                    // Already connected to ssid
                    if (DeviceUtils.isConnectedToSsid(wifiManager.getConnectionInfo(), ssid)
                            && ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET.equals(ConnectivityChecker.getInstance().wifiState)) {
                        // Pairing is skipped only when the device is on this SSID and the
                        // checker's last known Wi-Fi state is internet access; on the SSID without
                        // internet, pairing runs again. The event keeps State PAIRING_KO and
                        // carries Error ALREADY_CONNECTED.
                        AnalyticsManager.getInstance().logTechnicalEvent(labelForStats+"ALREADY_CONNECTED", null);
                        MainThreadBus.getInstance().post(new PairingResultEvent(result, PairingResultEvent.Error.ALREADY_CONNECTED, null));
                        return;
                    }

                    // Add profile
                    int wifiNetworkId = DeviceUtils.findNetworkId(wifiManager, ssid);
                    // -1 means no saved profile. Only hotspots get one added, as an open network;
                    // a private network without a saved profile ends at the PROFILE_ERROR check
                    // below.
                    if (isHotspot && wifiNetworkId == -1) {
                        // Hotspot: add an open network profile
                        wifiNetworkId = DeviceUtils.addOpenNetwork(wifiManager, ssid);
                    }
                    // Reached when the lookup failed for a private network or the add returned -1
                    // for a hotspot; posts PAIRING_KO with no error.
                    if (wifiNetworkId == -1) {
                        AnalyticsManager.getInstance().logTechnicalEvent(labelForStats+"PROFILE_ERROR", null);
                        MainThreadBus.getInstance().post(new PairingResultEvent(result, null, null));
                        return;
                    }

                    // Remove potential profile leftover named "orange"
                    if (!isHotspot) {
                        // Only for private networks, and before the connection wait, so a saved
                        // profile for the fixed hotspot SSID is removed first.
                        int orangeNetworkId = DeviceUtils.findNetworkId(wifiManager, "orange");
                        if (orangeNetworkId != -1) {
                            wifiManager.removeNetwork(orangeNetworkId);
                        }
                    }

                    // Pair
                    long beginTs = System.nanoTime();
                    pairingStatus = DeviceUtils.waitForWifiConnection(EvdaLorApp.appContext, wifiManager, wifiNetworkId, ssid, !isHotspot);
                    String pairingStatusMessage = "Pairing status = " + pairingStatus;
                    // The duration brackets only waitForWifiConnection, so profile lookup and
                    // removal are not counted.
                    long durationInNanoseconds = System.nanoTime() - beginTs;

                    // Tracking
                    Bundle bundle = new Bundle();
                    long durationInMilliseconds = TimeUnit.MILLISECONDS.convert(durationInNanoseconds, TimeUnit.NANOSECONDS);
                    if (pairingStatus == PairingHelper$PairingStatus.OK) {
                        bundle.putLong("pairing_duration", durationInMilliseconds);
                    } else {
                        // On failure the bundle holds a snapshot of the connection as it is now,
                        // not at the moment the attempt failed; the IP is the int address
                        // formatted as dotted IPv4.
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        bundle.putString("connectionInfo", String.valueOf(wifiInfo));
                        bundle.putString("supplicantState", String.valueOf(wifiInfo.getSupplicantState()));
                        bundle.putString("ip_address", Formatter.formatIpAddress(wifiInfo.getIpAddress()));
                        bundle.putString("ssid",  String.valueOf(wifiInfo.getSSID()));
                        bundle.putString("macAdr", NetworkUtils.getWlanMacAddress());
                        bundle.putString("MRNetworkInfo", String.valueOf(NetworkStateMonitor.getInstance().networkInfo));
                    }
                    // Each of the five status values has its own suffix, so every non-null status
                    // logs exactly one event.
                    if (pairingStatus == PairingHelper$PairingStatus.OK) {
                        AnalyticsManager.getInstance().logTechnicalEvent(labelForStats+"OK", bundle);
                    } else if (pairingStatus == PairingHelper$PairingStatus.NOK_TIMEOUT) {
                        AnalyticsManager.getInstance().logTechnicalEvent(labelForStats+"NOK_TIMEOUT", bundle);
                    } else if (pairingStatus == PairingHelper$PairingStatus.NOK_BAD_KEY) {
                        AnalyticsManager.getInstance().logTechnicalEvent(labelForStats+"NOK_BAD_KEY", bundle);
                    } else if (pairingStatus == PairingHelper$PairingStatus.NOK_OTHER_NETWORK) {
                        AnalyticsManager.getInstance().logTechnicalEvent(labelForStats+"NOK_OTHER_NETWORK", bundle);
                    } else if (pairingStatus == PairingHelper$PairingStatus.NOK_NO_IP) {
                        AnalyticsManager.getInstance().logTechnicalEvent(labelForStats+"NOK_NO_IP", bundle);
                    }

                    // Check pairing result
                    if (pairingStatus != PairingHelper$PairingStatus.OK) {
                        // The profile is removed whether pair added it or found it already saved,
                        // so a failed attempt also forgets a network that was configured before.
                        wifiManager.removeNetwork(wifiNetworkId);
                        // Post event according to reason error
                        notifyPairingStatus(pairingStatus);
                        return;
                    }

                    // Check internet accessibility
                    if (isHotspotOrange) {
                        // Only operator hotspots are tested for internet here; other networks
                        // count as paired once the connection succeeds.
                        boolean isInternetConnected = ConnectivityChecker.getInstance().checkWifiConnexionSync();
                        if (!isInternetConnected) {
                            // Without internet, the result is not posted from this thread:
                            // HotspotLoginService logs in and ManualHotspotResultReceiver posts
                            // PAIRING_OK or PAIRING_KO later.
                            Intent intent = new Intent(EvdaLorApp.appContext, HotspotLoginService.class);
                            // Credentials are passed only when both are non-null; the same flag
                            // lets the receiver report PASS_WIFI_KO.
                            boolean isAuthentByUser = (username != null && pwd != null);
                            if (isAuthentByUser) {
                                intent.putExtra("extra_username", username);
                                intent.putExtra("extra_password", pwd);
                            }
                            intent.putExtra("extra_receiver", new ManualHotspotResultReceiver(null, isAuthentByUser));
                            EvdaLorApp.appContext.startService(intent);
                        } else {
                            MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_OK, null, null));
                        }
                    } else {
                        MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_OK, null, null));
                    }
                }
            }
        });
        t.start();
    }

    /**
     * ResultHandler for autolog hotspot
     */
    public class AutomaticHotspotResultReceiver extends ResultReceiver {

        /**
         * The handler argument is not used; with super(null), ResultReceiver calls onReceiveResult
         * on the thread that delivers the result instead of posting it to a Looper.
         */
        public AutomaticHotspotResultReceiver(Handler handler) {
            super(null);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            String resultMessage = "resultData=" + resultData;
            // 1: hotspot login succeeded
            if (resultCode == 1) {
                // On success the Wi-Fi network is reported to the system as having working
                // connectivity, then the checker re-evaluates the connection.
                ConnectivityManager connectivityManager = (ConnectivityManager) EvdaLorApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.reportNetworkConnectivity(WifiHttpClient.findWifiNetwork(connectivityManager), true);
                ConnectivityChecker.getInstance().checkConnexionAndUpdateStatus();
            }
            // This receiver posts no pairing event; it only reports stats, tagged AUTOMATIC, for
            // success and failure alike.
            if (resultData != null) {
                reportAuthStat(true, resultData.getBundle("extra_stat"));
            }
        }
    }

    /**
     * Start hotspot login task
     */
    public void startAutomaticHotspotLogin() {
        // Any exception is swallowed, so the call fails silently. Login starts only with
        // phone-state permission and while the current SSID is the fixed hotspot SSID.
        try {
            if (ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                boolean isConnectedToHotspot = DeviceUtils.isConnectedToSsid(wifiInfo, "orange");
                if (isConnectedToHotspot) {
                    ResultReceiver receiver = new AutomaticHotspotResultReceiver(null);
                    // Lancement de la requête
                    Intent intent = new Intent(EvdaLorApp.appContext, HotspotLoginService.class);
                    intent.putExtra("extra_receiver", receiver);
                    // Stored credentials are attached only when the app user is not authenticated
                    // and both values exist; otherwise the service gets no credentials.
                    boolean isUserNotLoggedEvdaLor = !AuthenticationManager.getInstance().isAuthenticated();
                    if (isUserNotLoggedEvdaLor) {
                        String authentUsername = SettingsConfigManager.getInstance().getPasswifiUsername();
                        String authentPassword = SettingsConfigManager.getInstance().getPasswifiPassword();
                        if (authentUsername != null && authentPassword != null) {
                            intent.putExtra("extra_username", authentUsername);
                            intent.putExtra("extra_password", authentPassword);
                        }
                    }
                    // A service started with startForegroundService must call startForeground soon
                    // after starting, or the system stops it.
                    if (Build.VERSION.SDK_INT >= 26) {
                       EvdaLorApp.appContext.startForegroundService(intent); // Required since Android 8
                    } else {
                       EvdaLorApp.appContext.startService(intent);
                    }
                }
            }
        } catch(Exception e) {
            // ignored
        }
    }

    /**
     * Used to post an event with {@see PairingResultEvent.Error} reason to user
     * @param statut
     */
    public final void notifyPairingStatus(PairingHelper$PairingStatus statut) {
        // Only TIMEOUT, OTHER_NETWORK and BAD_KEY have specific mappings; NOK_NO_IP, OK and null
        // all fall to a plain PAIRING_KO with no error.
        if (statut == PairingHelper$PairingStatus.NOK_TIMEOUT) {
            MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_TIMEOUT, null, null));
        } else if (statut == PairingHelper$PairingStatus.NOK_OTHER_NETWORK) {
            MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_KO, PairingResultEvent.Error.KO_SYSTEM_CHOOSE_OTHER_BOX, null));
        } else if (statut == PairingHelper$PairingStatus.NOK_BAD_KEY) {
            MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_KO, PairingResultEvent.Error.KEY_KO, null));
        } else {
            MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_KO, null, null));
        }
    }

    /**
     * ResultHandler for hotspot login after user pairing
     */
    public class ManualHotspotResultReceiver extends ResultReceiver {
        public boolean isAuthentByUser = false;

        public ManualHotspotResultReceiver(Handler handler, boolean isAuthentByUser) {
            super(null);
            this.isAuthentByUser = isAuthentByUser;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            String resultMessage = "resultData=" + resultData;

            // HOTSPOT_LOGIN is the default failure error. Traced: code 3 with user credentials
            // gives PASS_WIFI_KO, code 3 without them stays HOTSPOT_LOGIN, and code 6 gives
            // INVALID_AUTHENT either way.
            PairingResultEvent.Error error = PairingResultEvent.Error.HOTSPOT_LOGIN;
            String msg = null;
            // 1: hotspot login succeeded
            if (resultCode == 1) {
                MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_OK, null, null));
                ConnectivityManager connectivityManager = (ConnectivityManager) EvdaLorApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.reportNetworkConnectivity(WifiHttpClient.findWifiNetwork(connectivityManager), true);
                ConnectivityChecker.getInstance().checkConnexionAndUpdateStatus();
            } else {
                if (isAuthentByUser && resultCode == 3) {
                    error = PairingResultEvent.Error.PASS_WIFI_KO;
                } else if (resultCode == 6) {
                    error = PairingResultEvent.Error.INVALID_AUTHENT;
                }
                if (resultData != null && resultData.containsKey("extra_message")) {
                    msg = resultData.getString("extra_message");
                }
                // After a failure the device disconnects, and the fixed-SSID profile is removed by
                // SSID lookup, not by the network id that pair used.
                MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_KO, error, msg));
                // On oublie le réseau suite à une erreur lors du login hotspot
                wifiManager.disconnect();
                int networkId = DeviceUtils.findNetworkId(wifiManager, "orange");
                if (networkId != -1) {
                    wifiManager.removeNetwork(networkId);
                }
            }

            // Stats go out for success and failure alike, tagged MANUAL.
            if (resultData != null) {
                reportAuthStat(false, resultData.getBundle("extra_stat"));
            }
        }
    }

    public static void reportAuthStat(boolean auto, Bundle resultData) {
        // Nothing is logged without "stat_key". Example: auto true, clienttype "abc", key "x"
        // gives "hotspot_auth_AUTOMATIC_abc_x"; with no clienttype and auto false, the key is
        // "hotspot_auth_MANUAL_x".
        if (resultData != null && resultData.containsKey("stat_key")) {
            AnalyticsManager statReporter = AnalyticsManager.getInstance();
            String clientType = resultData.getString("stat_clienttype");
            String key = resultData.getString("stat_key");
            String statKey = "hotspot_auth_" + (auto?"AUTOMATIC":"MANUAL")
                    + (clientType!=null?"_" + clientType:"")
                    + "_"
                    + key;
            Bundle bundle = new Bundle();
            // All other keys are copied through getString, so a key holding a non-String value is
            // copied as null.
            for(String extraKey : resultData.keySet()) {
                if (!"stat_key".equals(extraKey) && !"stat_clienttype".equals(extraKey)) {
                    bundle.putString(extraKey, resultData.getString(extraKey));
                }
            }
            statReporter.logTechnicalEvent(statKey, bundle);
        }
    }

    /**
     * Both authentication success and returning to the foreground retry automatic login;
     * startAutomaticHotspotLogin re-checks its own conditions each time.
     */
    @Subscribe
    public void onAuthenticationSuccess(AuthSuccessEvent authSuccessEvent) {
        startAutomaticHotspotLogin();
    }

    @Subscribe
    public void onForeground(AppForegroundEvent event) {
        startAutomaticHotspotLogin();
    }

    /**
     * On logout, a WifiLogoffTask runs on a new thread with whatever SSID is current, without
     * checking that it is the hotspot.
     */
    @Subscribe
    public void onAuthenticationLogoutEvent(AuthLogoutEvent authLogoutEvent) {
        if(wifiManager!=null){
            WifiInfo info = wifiManager.getConnectionInfo();
            if(info != null){
                info.getSSID();
                String currentSSID = info.getSSID();
                  new Thread(new WifiLogoffTask(this, currentSSID)).start();
            }
        }
    }
}
