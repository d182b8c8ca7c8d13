package com.v3d.equalcore.internal.provider.impl.wifi;

import com.v3d.android.library.logger.EQLog;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class MacAddressReader {
    private static final String WLAN_INTERFACE = "wlan0";

    /**
     * Get wifi MAC Address in upper case and divided by ':'
     *
     * @return wifi MAC address
     */
    public String getMacAddress() {
        try {
            // Returns null when listing interfaces fails or no wlan0 interface exists.
            return formatMacAddress(findWlanHardwareAddress(Collections.list(NetworkInterface.getNetworkInterfaces())));
        } catch (SocketException e) {
            EQLog.e("V3D-EQ-WIFI", e.getMessage());
            return null;
        }
    }

    private byte[] findWlanHardwareAddress(List<NetworkInterface> networkInterfaces) throws SocketException {
        for (NetworkInterface networkInterface : networkInterfaces) {
            // Name match ignores case; getHardwareAddress itself can return null.
            if (networkInterface.getName().equalsIgnoreCase(WLAN_INTERFACE)) {
                return networkInterface.getHardwareAddress();
            }
        }
        return null;
    }

    /**
     * Formats the given wifi MAC address to MAC address format
     *
     * @param mac the given address
     * @return the formatted address
     */
    public String formatMacAddress(byte[] mac) {
        // Example: bytes 0x0A, 0xFF become "0A:FF"; negative bytes print as two unsigned hex
        // digits. An empty array gives "", null gives null.
        StringBuilder macAddress = new StringBuilder();

        if (mac != null) {
            for (byte aMac : mac) {
                macAddress.append(String.format("%02X:", aMac));
            }
            if (macAddress.length() > 0) {
                // Drops the colon added after the last byte.
                macAddress.deleteCharAt(macAddress.length() - 1);
            }
            return macAddress.toString();
        }
        return null;
    }

}
