package com.v3d.equalcore.internal.provider.impl.wifi;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

/**
 * Handler used to monitor the wifi state
 */
public class WifiHandler extends WeakReferenceHandler<WifiKpiProvider> {

    /**
     * Define the event when wifi changed
     */
    private static final int WIFI_CHANGED_EVENT = 100;

    /**
     * Define the event when RSSI changed
     */
    private static final int WIFI_RSSI_EVENT = 200;

    /**
     * Constructor
     *
     * @param hostInstance Parent instance
     * @param looper       Looper
     */
    public WifiHandler(WifiKpiProvider hostInstance, Looper looper) {
        super(hostInstance, looper);
    }

    /**
     * Notify an event for wifi state changed
     *
     * @param pNewState new WIFI state
     */
    public void notifyWifiState(int pNewState) {
        // Posting a message moves the callback from the broadcast thread to this handler's looper;
        // arg2 is unused and set to -1.
        this.sendMessage(this.obtainMessage(WIFI_CHANGED_EVENT, pNewState, -1));
    }

    /**
     * Notify an event for RSSI changed
     *
     * @param pNewRSSI new RSSI state
     */
    public void notifyRssi(int pNewRSSI) {
        this.sendMessage(this.obtainMessage(WIFI_RSSI_EVENT, pNewRSSI, -1));
    }

    @Override
    public void onMessageReceived(WifiKpiProvider hostInstance, Message msg) {
        // Message codes other than the two defined here are ignored.
        switch (msg.what) {
            // WiFi state change
            case WIFI_CHANGED_EVENT:
                // arg1 holds the raw state, -1 when the broadcast carried none.
                hostInstance.onWifiStateChanged(msg.arg1);
                break;
            // RSSI received
            case WIFI_RSSI_EVENT:
                hostInstance.onRssiChanged(msg.arg1);
                break;
        }
    }
}
