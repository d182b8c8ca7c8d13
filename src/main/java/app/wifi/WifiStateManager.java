/*
 * Keeps an in-memory picture of nearby and saved Wi-Fi networks and of the current connection, and
 * settles pending pairing attempts. Broadcast receivers are registered when the app comes to the
 * foreground and dropped when it goes to the background. They feed platform events into
 * updateNetworkList, which rebuilds the static SSID map from scan results and saved
 * configurations. They also feed refreshConnection, which updates the shared MRNetworkInfo and
 * resolves pairing, and updateConnectivityStates, which flags the connected entry. Results go out
 * as MainThreadBus events, while pairingPending, pendingNetwork and the main-thread timeout task
 * hold the pairing state that several of these paths can close.
 */
package app.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.model.connectivity.MRWifiInfo;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.evdalor.common.otto.event.PairingResultEvent;
import com.orange.monreseau.pairing.utils.PairingUtils;
import com.orange.wifiorange.R;

import app.analytics.AbstractAnalytics;
import app.connectivity.ConnectivityChecker;
import app.connectivity.NetworkStateMonitor;
import app.diag.ota.DeviceUtils;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppBackgroundEvent;
import e.a.e.h.event.model.AppForegroundEvent;
import app.event.model.ConnectivityRefreshEvent;
import e.a.e.h.event.model.ConnectivityWifiOnlyCheckerEvent;
import app.event.model.WifiListUpdatedEvent;
import e.a.e.h.event.model.WifiStateEvent;
import app.text.quotes.QuoteUtils;
import e.a.e.h.ui.ConnectionUtils;
import app.wifi.model.WifiAccessPoint;
import app.wifi.sort.SignalComparator;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is in charge of monitoring all changes concerning Wifi connection
 * status. It monitors location providers and Wifi{state/networks}.
 */
public class WifiStateManager extends AbstractAnalytics {

    /**
     * currentNetwork is looked up again by SSID on every list rebuild and is the config removed
     * when pairing fails or times out. pendingNetwork is the network a pairing waits for and is
     * compared with the connected SSID in refreshConnection.
     */
    public WifiAccessPoint currentNetwork, pendingNetwork;

    public WifiManager wifiManager = null;
    public ConnectivityManager connectivityManager = null;

    /**
     * Keyed by unquoted SSID with one entry per SSID, in insertion order: scan results first, then
     * saved-only configurations. updateNetworkList assigns a new map instead of clearing this one,
     * so a reference taken before a rebuild keeps the old entries.
     */
    public static HashMap<String, WifiAccessPoint> networksBySsidKey = new LinkedHashMap<String, WifiAccessPoint>();

    public static WifiStateManager instance = null;
    public PairingUtils.BoxType boxType = PairingUtils.BoxType.UNKNOWN;
    public boolean receiversRegistered = false;
    /**
     * Last state recorded by refreshConnection: null until the first event, then CONNECTED or
     * DISCONNECTED. It lets a run of disconnect events through only once.
     */
    public NetworkInfo.State lastWifiState = null;
    /**
     * True while a pairing attempt awaits its outcome. The timeout task, a supplicant error during
     * pairing and a CONNECTED event with a real SSID each set it back to false.
     */
    public boolean pairingPending = false;

    /**
     * Posted on handler to end a pairing that got no answer. It drops the config of
     * currentNetwork, posts PAIRING_TIMEOUT and clears pairingPending, but leaves pendingNetwork
     * as it is. The other two outcomes remove this task from handler so it cannot fire after them.
     */
    final public Runnable pairingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            removeNetworkConfig(currentNetwork);
            MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_TIMEOUT, null, null));
            pairingPending = false;
        }
    };

    /**
     * Main-looper handler, so the timeout task runs on the main thread.
     */
    public Handler handler;


    /**
     * Synchronized so that concurrent first calls create a single instance, which registers itself
     * on the bus.
     */
    public static synchronized WifiStateManager getInstance() {
        if (instance == null) {
            instance = new WifiStateManager();
        }
        return instance;
    }

    public WifiStateManager() {
        // WifiManager is fetched through the application context. The bus registration at the end
        // routes foreground, background and wifi-only checker events to the @Subscribe methods.
        wifiManager = (WifiManager) EvdaLorApp.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) EvdaLorApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        MainThreadBus.getInstance().register(this);
    }

    /**
     * Returns false for null or when the platform refuses the removal. Only a successful removal
     * rebuilds the list, which also posts WifiListUpdatedEvent.
     */
    public boolean removeNetworkConfig(WifiAccessPoint wifiNetwork) {
        boolean removedWifi = false;

        if (wifiNetwork != null) {

            int networkId = wifiNetwork.networkId;

            removedWifi = wifiManager.removeNetwork(networkId);

            if (removedWifi) {
                updateNetworkList();
            }

        }

        return removedWifi;
    }

    /**
     * The first choice is the entry for the fixed SSID when it is in range and not the current
     * connection. Otherwise, in-range entries are sorted with SignalComparator and the first
     * unregistered one is returned, or null if there is none. Example: A in range and registered,
     * B in range and unregistered, and C out of range gives B whatever the sort order, since B is
     * the only candidate.
     */
    public WifiAccessPoint findBestNetwork() {
        WifiStateManager wifiStateManager = getInstance();

        final WifiAccessPoint wifiOrangeAP = wifiStateManager.getNetwork("orange");
        if (wifiOrangeAP != null
                && wifiOrangeAP.inRange
                && !DeviceUtils.isConnectedToSsid(wifiManager.getConnectionInfo(), wifiOrangeAP.ssid)) {
            return wifiOrangeAP;
        } else {
            WifiAccessPoint defaultOrangeAP = null;
            List<WifiAccessPoint> availableNetworkList = new ArrayList<WifiAccessPoint>();

            HashMap<String, WifiAccessPoint> networkMap = WifiStateManager.networksBySsidKey;

            if (networkMap != null) {

                for (WifiAccessPoint wifiAP : networkMap.values()) {
                    if (wifiAP.inRange) {
                        availableNetworkList.add(wifiAP);
                    }
                }

                Collections.sort(availableNetworkList, new SignalComparator());
            }

            availableNetworkList.toString();

            if (availableNetworkList.size() > 0) {

                for (WifiAccessPoint availableNetwork : availableNetworkList) {
                    final boolean isRegistered = availableNetwork.registered;
                    if (!isRegistered) {
                        defaultOrangeAP = availableNetwork;
                        break;
                    }
                }
            }

            return defaultOrangeAP;
        }
    }


    /**
     * Unquotes the argument, so a quoted SSID and its bare form find the same entry; returns null
     * for an unknown SSID.
     */
    public WifiAccessPoint getNetwork(String pSsid) {
        return networksBySsidKey.get(QuoteUtils.unquote(pSsid));
    }

    /**
     * Returns true only when a new connected or disconnected state was recorded. With no
     * MRNetworkInfo it does nothing and returns false.
     */
    public final boolean refreshConnection(NetworkInfo networkInfo) {

        boolean stateModified = false;
        final WifiInfo mWifiInfo = wifiManager.getConnectionInfo();

        MRNetworkInfo mrNetworkInfo = NetworkStateMonitor.getInstance().networkInfo;

        if (mrNetworkInfo != null) {

            String mLastSSID = (mrNetworkInfo.getMRWifiInfo() != null) ? mrNetworkInfo.getMRWifiInfo().getSSID() : "";
            String currentSSID = (mWifiInfo != null) ? mWifiInfo.getSSID() : "";

            String inMessage = "refreshMRWifiInfo: IN pNetworkInfo=" + networkInfo + "------wifinfo=" + mWifiInfo + "------  mLastWifiState=" + lastWifiState;

            PairingResultEvent pairingResultEvent = null;

            // The connected branch runs only when the SSID differs from the one already stored,
            // ignoring quotes. A repeated CONNECTED event for the same network therefore falls to
            // the else branch, whose condition is false for a CONNECTED state, so nothing changes.
            if (networkInfo != null
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED
                    && !QuoteUtils.equalsIgnoreQuotes(mLastSSID, currentSSID)) {

                // connected
                lastWifiState = NetworkInfo.State.CONNECTED;
                stateModified = true;

                // When WifiInfo is null, signal stays -1 and SSID stays the placeholder string.
                // openSecurity stays null unless the SSID has an entry with non-empty
                // capabilities, so the stored info can say open, secured or unknown.
                int signal = -1;
                String SSID = EvdaLorApp.appContext.getString(R.string.pair_wifi_unknown);
                Boolean openSecurity = null;

                if (mWifiInfo != null) {
                    SSID = mWifiInfo.getSSID();
                    signal = mWifiInfo.getRssi();

                    final WifiAccessPoint accessPoint = getInstance().getNetwork(QuoteUtils.unquote(SSID));
                    if (accessPoint != null) {
                        final String capabilities = accessPoint.capabilities;
                        if (!TextUtils.isEmpty(capabilities)) {
                            openSecurity = DeviceUtils.isOpenSecurity(capabilities);
                        }
                    }
                }

                // Maps RSSI into four buckets, 0 to 3; the -1 sentinel is passed through
                // unchanged.
                if (signal != -1) {
                    signal = WifiManager.calculateSignalLevel(signal, 4);
                }

                mrNetworkInfo.setMRWifiInfo(new MRWifiInfo(SSID, signal, openSecurity));

                String extraInfo = networkInfo.getExtraInfo();
                // A pairing is settled only by a real SSID in extraInfo, so events with an empty
                // or "<unknown ssid>" value leave the pairing and its timeout running.
                // pairingPending is cleared and the timeout cancelled before the outcome is
                // chosen, so the timeout cannot report a second result.
                if (pendingNetwork != null
                        && !TextUtils.isEmpty(extraInfo)
                        && !"<unknown ssid>".equals(extraInfo)
                        && (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                        && pairingPending) {
                    pairingPending = false;
                    if (handler != null) {
                        handler.removeCallbacks(pairingTimeoutTask);
                    }

                    // Success when the connected SSID is the pending one. If it is a different
                    // SSID, the currentNetwork config is removed and a KO is reported. In both
                    // cases pendingNetwork is cleared.
                    if (QuoteUtils.equalsIgnoreQuotes(pendingNetwork.ssid, extraInfo)) {
                        pairingResultEvent = new PairingResultEvent(PairingResultEvent.State.PAIRING_OK, null, null);
                        ConnectivityChecker.getInstance().checkConnexionAndUpdateStatus();
                    } else {
                        removeNetworkConfig(currentNetwork);
                        pairingResultEvent = new PairingResultEvent(PairingResultEvent.State.PAIRING_KO, PairingResultEvent.Error.KO_SYSTEM_CHOOSE_OTHER_BOX, null);
                    }
                    pendingNetwork = null;
                }

                // Posted only after the pairing state above is reset, so subscribers see the
                // pairing already over.
                if (pairingResultEvent != null) {
                    MainThreadBus.getInstance().post(pairingResultEvent);
                }
            } else {
                // disconnected
                if (networkInfo == null
                        || (networkInfo.getState() != NetworkInfo.State.CONNECTED
                        && ((lastWifiState == null) || (lastWifiState == NetworkInfo.State.CONNECTED)))) {
                    lastWifiState = NetworkInfo.State.DISCONNECTED;
                    mrNetworkInfo.setMRWifiInfo(null);
                    stateModified = true;

                    updateConnectivityStates();
                }
            }

            String outMessage = "refreshMRWifiInfo: OUT stateModified=" + stateModified + "-----MRWifiInfo:" + mrNetworkInfo.getMRWifiInfo();
        }
        return stateModified;
    }

    /**
     * Resets every entry to UNKNOWN and not connected. It then marks the entry whose SSID matches
     * the stored Wi-Fi info, ignoring quotes, with ConnectivityChecker's current wifi state. With
     * no stored info, ssid is empty and only an entry with an empty SSID could match.
     */
    public final void updateConnectivityStates() {
        MRNetworkInfo mrNetworkInfo = NetworkStateMonitor.getInstance().networkInfo;
        String ssid;
        if ((mrNetworkInfo != null) && (mrNetworkInfo.getMRWifiInfo() != null)) {
            ssid = mrNetworkInfo.getMRWifiInfo().getSSID();
        } else {
            ssid = "";
        }
        for (WifiAccessPoint wifiAccessPoint : networksBySsidKey.values()) {
            wifiAccessPoint.connectivityState = ConnectivityCheckerEvent.State.UNKNOWN;
            wifiAccessPoint.connected = false;
            if (QuoteUtils.equalsIgnoreQuotes(wifiAccessPoint.ssid, ssid)) {
                wifiAccessPoint.connectivityState = ConnectivityChecker.getInstance().wifiState;
                wifiAccessPoint.connected = true;
                String stateMessage = "connectivityState : " + wifiAccessPoint.connectivityState;
            }
        }
        MainThreadBus.getInstance().post(new WifiListUpdatedEvent());
    }

    /**
     * With Wi-Fi on or turning on, rebuilds the map from scratch, scan results first and then
     * saved configurations merged in. With Wi-Fi off, the map is emptied and currentNetwork
     * cleared. A WifiListUpdatedEvent follows in both cases.
     */
    public final void updateNetworkList() {
        boolean wifiEnabled = DeviceUtils.isWifiEnabledOrEnabling(EvdaLorApp.appContext);
        if (wifiEnabled) {
            // The SSID is captured before the rebuild so currentNetwork can be found again in the
            // new map; it becomes null if that SSID is gone.
            final String currentSSID = currentNetwork != null ? currentNetwork.ssid : null;

            List<ScanResult> scanResultList;
            List<WifiConfiguration> confResultList = null;

            networksBySsidKey = new LinkedHashMap<String, WifiAccessPoint>();

            scanResultList = wifiManager.getScanResults();

            if (scanResultList != null && scanResultList.size() != 0) {
                for (final ScanResult scanResult : scanResultList) {
                    if (!TextUtils.isEmpty(scanResult.SSID)) {
                        // Several access points can share one SSID, and the one with the higher
                        // level wins. Example: the same SSID seen at -70 and then at -55 dBm keeps
                        // the -55 one; seen in the reverse order, the first entry stays.
                        WifiAccessPoint currentOrangeHotspot = networksBySsidKey.get(QuoteUtils.unquote(scanResult.SSID));
                        if (currentOrangeHotspot != null) {

                            if (currentOrangeHotspot.level < scanResult.level) {
                                networksBySsidKey.put(QuoteUtils.unquote(scanResult.SSID), new WifiAccessPoint(scanResult));
                            }

                        } else {
                            networksBySsidKey.put(QuoteUtils.unquote(scanResult.SSID), new WifiAccessPoint(scanResult));
                        }
                    }
                }
            }

            // Any exception from the platform leaves confResultList null, and the map is built
            // from scan results alone.
            try {
                confResultList = wifiManager.getConfiguredNetworks();
            } catch (Exception e) {
            }

            if (confResultList != null && confResultList.size() != 0) {
                for (final WifiConfiguration conf : confResultList) {
                    // A saved network already seen in the scan has its entry updated from the
                    // configuration. A saved network missing from the scan gets its own entry if
                    // its SSID is non-empty.
                    WifiAccessPoint currentOrangeHotspot = networksBySsidKey.get(QuoteUtils.unquote(conf.SSID));
                    if (currentOrangeHotspot != null) {
                        currentOrangeHotspot.updateFromConfiguration(conf);
                    } else {
                        if (!TextUtils.isEmpty(conf.SSID)) {
                            networksBySsidKey.put(QuoteUtils.unquote(conf.SSID), new WifiAccessPoint(conf));
                        }
                    }
                }
            }

            this.currentNetwork = networksBySsidKey.get(QuoteUtils.unquote(currentSSID));
        } else {
            this.currentNetwork = null;
            networksBySsidKey = new LinkedHashMap<String, WifiAccessPoint>();
        }
        MainThreadBus.getInstance().post(new WifiListUpdatedEvent());
    }

    /**
     * addNetwork returns -1 on failure, which gives false and no refresh. From API 26, a
     * successful add counts as saved and the deprecated saveConfiguration is not called; below
     * that, its result decides. The list is rebuilt after any successful add.
     */
    public boolean saveConfiguration(WifiConfiguration pWifiConfig) {
        String callMessage = "saveConfiguration() called with: pWifiConfig = [" + pWifiConfig + "]";
        boolean saved = false;

        final int netId = wifiManager.addNetwork(pWifiConfig);

        if (netId != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                saved = true;
            } else {
                saved = wifiManager.saveConfiguration();
            }

            updateNetworkList();
        }

        return saved;
    }


    /**
     * Does nothing when already registered or when the phone-state permission is missing. After
     * registering both receivers, it primes state from current system values: it rebuilds the
     * list, reads the active network and flags the connected entry, so the picture is right before
     * the first broadcast. The flag is set last.
     */
    public void registerReceivers() {

        if (!this.receiversRegistered && ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

            EvdaLorApp.appContext.registerReceiver(wifiReceiver, intentFilter);

            intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

            intentFilter.addAction("android.intent.action.PROVIDER_CHANGED");

            EvdaLorApp.appContext.registerReceiver(locationReceiver, intentFilter);

            updateNetworkList();
            NetworkInfo netInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            refreshConnection(netInfo);
            updateConnectivityStates();

            this.receiversRegistered = true;
        }

    }


    /**
     * Dispatches each Wi-Fi broadcast by action to the methods above; it runs on the main thread
     * because it is registered without a handler.
     */
    public final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();

            NetworkInfo networkInfo = null;

            if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                int supplicantErrorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);

                // A supplicant error matters only during pairing. It ends the attempt as KEY_KO by
                // removing the config, cancelling the timeout and clearing pendingNetwork before
                // the event is posted. Errors outside pairing are ignored.
                if (supplicantErrorCode != -1) {

                    if (pairingPending) {
                        removeNetworkConfig(currentNetwork);
                        pairingPending = false;
                        if (handler != null) {
                            handler.removeCallbacks(pairingTimeoutTask);
                        }
                        pendingNetwork = null;

                        MainThreadBus.getInstance().post(new PairingResultEvent(PairingResultEvent.State.PAIRING_KO, PairingResultEvent.Error.KEY_KO, null));
                    }

                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                // Without extras, networkInfo stays null, which refreshConnection treats as a
                // disconnect.
                if (extras != null) {
                    networkInfo = (NetworkInfo) extras.get(WifiManager.EXTRA_NETWORK_INFO);
                }

                refreshConnection(networkInfo);
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                updateNetworkList();
                MainThreadBus.getInstance().post(new WifiStateEvent());
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equalsIgnoreCase(action)) {
                // The list is rebuilt first because updateConnectivityStates flags entries of the
                // new map.
                updateNetworkList();
                updateConnectivityStates();
            } else if (WifiManager.RSSI_CHANGED_ACTION.equalsIgnoreCase(action)) {
                MRNetworkInfo mrNetworkInfo = NetworkStateMonitor.getInstance().networkInfo;
                // RSSI changes touch only the stored info of a current connection. The new value
                // is written when extras are present, and the refresh event is posted either way.
                if (mrNetworkInfo != null && mrNetworkInfo.getMRWifiInfo() != null) {

                    MRWifiInfo mrWifiInfo = mrNetworkInfo.getMRWifiInfo();

                    if (extras != null) {
                        int newRssi = extras.getInt(WifiManager.EXTRA_NEW_RSSI);
                        mrWifiInfo.updateRSSISignal(newRssi);
                    }

                    MainThreadBus.getInstance().post(new ConnectivityRefreshEvent());
                }
            }

        }
    };

    public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // Only PROVIDERS_CHANGED_ACTION is acted on; the other registered action does nothing
            // here. A provider change refreshes the connection from the active network, then the
            // list, then the flags, and posts both refresh events.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                NetworkInfo netInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

                refreshConnection(netInfo);

                updateNetworkList();
                updateConnectivityStates();

                MainThreadBus.getInstance().post(new ConnectivityRefreshEvent());
                MainThreadBus.getInstance().post(new WifiStateEvent());
            }

        }
    };

    @SuppressWarnings("unused")
    @Subscribe
    public void onForeground(AppForegroundEvent event) {
        // registerReceivers ignores repeated calls, so every foreground event can call it.
        registerReceivers();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onBackground(AppBackgroundEvent event) {

        // Unregisters only what registerReceivers registered, as tracked by the flag. Clearing the
        // flag lets the next foreground event register again.
        if (this.receiversRegistered && ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
            EvdaLorApp.appContext.unregisterReceiver(wifiReceiver);
            EvdaLorApp.appContext.unregisterReceiver(locationReceiver);
            this.receiversRegistered = false;
        }
    }

    @Subscribe
    public void onConnectivityWifiOnlyCheckerEvent(ConnectivityWifiOnlyCheckerEvent event) {
        // Re-flags the entries so the connected one picks up the new ConnectivityChecker state.
        updateConnectivityStates();
    }
}
