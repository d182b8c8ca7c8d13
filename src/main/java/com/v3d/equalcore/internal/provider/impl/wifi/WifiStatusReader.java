/*
 * Reads WiFi and connectivity state from the system services and freezes it into WifiWrapper
 * snapshots. Each snapshot combines connection info, an integer WiFi state and the active
 * network's capabilities, and deriveStatus turns these into an EQWiFiStatus once, in the
 * constructor. Every accessor other than getStatus returns null unless that status is CONNECTED
 * and connection info exists. Failures while reading the WiFi state, connection info or network
 * info are logged and become null or WIFI_STATE_UNKNOWN rather than exceptions.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.Nullable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.utils.WiFiUtils;

import java.net.InetAddress;

/**
 * Utility that wraps together WiFiManager and Connectivity Manager.
 */
public class WifiStatusReader {

    public final WifiManager wifiManager;
    public final ConnectivityManager connectivityManager;

    public WifiStatusReader(Context context) {
        // The application context is used so the service references are not tied to the caller's
        // context.
        Context appContext = context.getApplicationContext();
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * Returns null when there is no connectivity manager, or when the call throws
     * SecurityException or ExceptionInInitializerError.
     */
    @Nullable
    private NetworkInfo readNetworkInfo() {
        NetworkInfo result = null;
        if (connectivityManager != null) {
            try {
                result = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException se) {
                EQLog.w("V3D-EQ-WIFI", "Failed to get WifiState : " + se.getLocalizedMessage());
            } catch (ExceptionInInitializerError err) {
                EQLog.w("V3D-EQ-WIFI", "Failed to get WifiState : " + err.getLocalizedMessage());
            }
        }
        return result;
    }

    /**
     * Capabilities of the active network, or null when there is no active network; exceptions from
     * these calls propagate to the caller.
     */
    @Nullable
    private NetworkCapabilities readNetworkCapabilities() {
        NetworkCapabilities result = null;
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                LinkProperties networkProperties = connectivityManager.getLinkProperties(activeNetwork);
                result = connectivityManager.getNetworkCapabilities(activeNetwork);
            }
        }
        return result;
    }

    /**
     * A missing WifiManager or any exception maps to WIFI_STATE_UNKNOWN, which deriveStatus turns
     * into UNKNOWN.
     */
    private int readWifiState() {
        int result;
        if (wifiManager != null) {
            try {
                result = wifiManager.getWifiState();
            } catch (Exception e) {
                EQLog.w("V3D-EQ-WIFI", "Failed to get WifiState : " + e.getLocalizedMessage());
                result = WifiManager.WIFI_STATE_UNKNOWN;
            }
        } else {
            result = WifiManager.WIFI_STATE_UNKNOWN;
        }
        return result;
    }

    @Nullable
    private WifiInfo readWifiInfo() {
        if (wifiManager != null) {
            try {
                return wifiManager.getConnectionInfo();
            } catch (Exception e) {
                EQLog.w("V3D-EQ-WIFI", "Failed to get WifiInfo : " + e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * This methods captures current information about a Wifi Connection in an immutable snapshot.
     *
     * @return wifi information wrapper that can then be used everywhere
     */
    public WifiWrapper getWifiSnapshot() {
        // The status comes from the live WiFi state. getWifiSnapshotForState below uses a state
        // supplied by the caller instead, but reads the rest live.
        return new WifiWrapper(readWifiInfo(), readWifiState(), readNetworkCapabilities());
    }

    public WifiWrapper getWifiSnapshotForState(int wifiState) {
        return new WifiWrapper(readWifiInfo(), wifiState, readNetworkCapabilities());
    }

    /**
     * ENABLING also counts as enabled; any exception yields false.
     */
    private boolean isWifiEnabled() {
        boolean result = false;
        try {
            if (wifiManager != null) {
                int wifiState = wifiManager.getWifiState();
                result = wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED;
            }
        } catch (Exception e) {
            EQLog.w("V3D-EQ-WIFI", "Failed to get WifiState : " + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Null means unknown, either because there is no WifiManager or because WiFi is neither
     * enabling nor enabled. WifiKpiProvider then keeps its earlier cached answer.
     */
    public Boolean is5GHzSupported() {
        if (wifiManager != null && isWifiEnabled()) {
            return wifiManager.is5GHzBandSupported();
        }
        return null;
    }

    public static class WifiWrapper {
        public final WifiInfo wifiInfo;
        public final NetworkInfo networkInfo;
        public final NetworkCapabilities capabilities;
        public final EQWiFiStatus status;
        public WiFiUtils wifiUtils;

        /**
         * Each constructor sets only one of capabilities and networkInfo. deriveStatus runs last
         * because it reads the fields assigned before it.
         */
        public WifiWrapper(WifiInfo wifiInfo, int wifiState, NetworkCapabilities capabilities) {
            this.wifiInfo = wifiInfo;
            this.wifiUtils = new WiFiUtils();
            this.capabilities = capabilities;
            this.networkInfo = null;
            this.status = deriveStatus(wifiState);
        }

        public WifiWrapper(WifiInfo wifiInfo, int wifiState, NetworkInfo networkInfo) {
            this.wifiInfo = wifiInfo;
            this.wifiUtils = new WiFiUtils();
            this.capabilities = null;
            this.networkInfo = networkInfo;
            this.status = deriveStatus(wifiState);
        }

        /**
         * For ENABLED, connection info decides first: a non-zero IPv4 address means CONNECTED and
         * zero means DISCONNECTED, even when capabilities show WiFi. Only without connection info
         * do WiFi or WiFi Aware transport, and after that a WiFi-type network info, give
         * CONNECTED. DISABLING counts as DISABLED and ENABLING as SEARCHING; every other state
         * gives UNKNOWN.
         */
        @SuppressWarnings("deprecation")
        private EQWiFiStatus deriveStatus(int wifiState) {
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                case WifiManager.WIFI_STATE_DISABLED:
                    return EQWiFiStatus.DISABLED;
                case WifiManager.WIFI_STATE_ENABLING:
                    return EQWiFiStatus.SEARCHING;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (wifiInfo != null) {
                        return wifiInfo.getIpAddress() != 0 ? EQWiFiStatus.CONNECTED : EQWiFiStatus.DISCONNECTED;
                    }
                    if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))) {
                        return EQWiFiStatus.CONNECTED;
                    }
                    if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                        return EQWiFiStatus.CONNECTED;
                    }
                    return EQWiFiStatus.DISCONNECTED;
                default:
                    return EQWiFiStatus.UNKNOWN;
            }
        }

        public EQWiFiStatus getStatus() {
            return status;
        }

        public String getBssid() {
            return (status == EQWiFiStatus.CONNECTED && wifiInfo != null) ? wifiInfo.getBSSID() : null;
        }

        /**
         * Derived from getFrequency, so a non-positive frequency also gives a null channel.
         */
        public Integer getChannel() {
            if (status == EQWiFiStatus.CONNECTED && wifiInfo != null) {
                Integer result = getFrequency();

                if (result != null) {
                    return wifiUtils.frequencyToChannel(result.intValue());
                }
            }
            return null;
        }

        public Integer getLinkSpeed() {
            return status == EQWiFiStatus.CONNECTED && wifiInfo != null ? wifiInfo.getLinkSpeed() : null;
        }

        public Integer getRssi() {
            return status == EQWiFiStatus.CONNECTED && wifiInfo != null ? wifiInfo.getRssi() : null;
        }

        /**
         * WifiInfo reports the address as an int, which IpAddressUtils converts to an InetAddress.
         */
        public InetAddress getIpAddress() {
            return status == EQWiFiStatus.CONNECTED && wifiInfo != null ? IpAddressUtils.intToAddress(wifiInfo.getIpAddress()) : null;
        }

        /**
         * A frequency of 0 or below is treated as unknown and returned as null.
         */
        public Integer getFrequency() {
            if (status == EQWiFiStatus.CONNECTED && wifiInfo != null) {
                int freq = wifiInfo.getFrequency();
                return freq > 0 ? freq : null;
            }
            return null;
        }

        @Nullable
        public Integer getDistance() {
            if (status == EQWiFiStatus.CONNECTED && wifiInfo != null) {
                // Unlike getFrequency, the raw frequency is passed on here even when it is not
                // positive.
                Double distance = wifiUtils.getDistance(wifiInfo.getRssi(), wifiInfo.getFrequency());
                return distance == null ? null : distance.intValue();
            }
            return null;
        }

        @Nullable
        public Integer getBandWidth() {
            if (status == EQWiFiStatus.CONNECTED && wifiInfo != null) {
                // Groups the raw connection frequency through WiFiUtils.getChannelGroup.
                return wifiUtils.getChannelGroup(wifiInfo.getFrequency());
            }
            return null;
        }

        /**
         * Return the Wi-Fi SSID, or {@code null} when not connected.
         *
         * @return Wi-Fi SSID
         */
        @Nullable
        public String getSsid() {
            return status == EQWiFiStatus.CONNECTED && wifiInfo != null ? wifiInfo.getSSID() : null;
        }

        @Override
        public String toString() {
            // Only SSID and BSSID are printed, and both print as null unless connected.
            StringBuilder sb = new StringBuilder();
            sb.append("WiFiWrapper{");
            sb.append("SSID=").append(getSsid());
            sb.append(", BSSID=").append(getBssid());
            sb.append('}');
            return sb.toString();
        }
    }

}
