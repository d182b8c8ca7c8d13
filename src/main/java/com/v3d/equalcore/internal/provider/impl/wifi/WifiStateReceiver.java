/*
 * A broadcast receiver that turns Wi-Fi state, RSSI and network-state broadcasts into messages on
 * a WifiHandler, which delivers them on its looper. Disabling is lazy: disable sets a flag, and
 * the receiver unregisters itself from the application context on the next broadcast it receives.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.SafeBroadcastReceiver;

/**
 * Wifi state changed broadcast listener
 */
public class WifiStateReceiver extends SafeBroadcastReceiver {

    /**
     * Starts true. Once false, the next broadcast triggers unregistration.
     */
    public boolean enabled = true;

    /**
     * Handler notified of wifi events
     */
    public WifiHandler handler;

    /**
     * Constructor
     *
     * @param handler Handler notified of wifi events
     */
    public WifiStateReceiver(WifiHandler handler) {
        this.handler = handler;
    }

    /**
     * Disable the receiver; it unregisters itself on the next broadcast
     */
    public void disable() {
        enabled = false;
    }

    @Override
    public void onReceiveProtected(Context context, Intent intent) {
        if (!enabled) {
            EQLog.i("V3D-EQ-WIFI", "WiFi broadcast is disabled, unregister the broadcast");
            // An IllegalArgumentException here, such as when the receiver is not registered on
            // this context, is only logged. The current intent is still handled below, so one more
            // event reaches the handler.
            try {
                context.getApplicationContext().unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                EQLog.w("V3D-EQ-WIFI", "Can't unregister the broadcast!");
            }
        }
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            EQLog.i("V3D-EQ-WIFI", "Receive a new WiFi Change");

            // Defaults to -1 when the extra is absent, and that value is forwarded unchanged.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            handler.notifyWifiState(state);
        }
        // RSSI change
        else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
            // -1 when the intent has no RSSI extra.
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -1);
            EQLog.i("V3D-EQ-WIFI", "Receive a new RSSI value: " + rssi);
            handler.notifyRssi(rssi);
        }
        // Network state change
        else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            EQLog.i("V3D-EQ-WIFI", "Receive a new Network state Change");
            // Uses the same handler path as a Wi-Fi state change.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            handler.notifyWifiState(state);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Connectivity broadcasts are only logged, and nothing is sent to the handler.
            EQLog.i("V3D-EQ-WIFI", "Receive a new connectivity");

        }
    }
}
