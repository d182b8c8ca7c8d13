/*
 * Flattens a system capture into the identifiers kept with a speed test result: the device tac, OS
 * and hardware versions, the user and cell network codes, the cell id and lac, and the Wi-Fi bssid
 * and ssid. Each part of the source capture is optional. When the device, telephony or Wi-Fi part
 * is null, the matching fields here stay null.
 */
package com.orange.labs.speedtestcore.model.test;

import com.orange.labs.mrnetworkcore.connectivity.MRSystemCapture;
import com.orange.labs.mrnetworkcore.model.DeviceCapture;
import com.orange.labs.mrnetworkcore.model.TelephonyCapture;
import com.orange.labs.mrnetworkcore.model.WifiCapture;

import java.io.Serializable;

public final class TestCapture implements Serializable {
    public Integer cellMnc;
    public Integer cellMcc;
    public Integer cellId;
    public Integer lac;
    public String tac;
    public Integer userMnc;
    public Integer userMcc;
    public String bssid;
    public String ssid;
    public String signalStrength;
    public String osVersion;
    public String hardwareVersion;

    /**
     * systemCapture itself must not be null, because only its device, telephony and wifi parts are
     * null-checked before use.
     */
    public TestCapture(MRSystemCapture systemCapture) {
        DeviceCapture device = systemCapture.device;
        if (device != null) {
            device = systemCapture.device;
            this.tac = device.mTac;
            device = systemCapture.device;
            this.osVersion = device.mOsVersion;
            device = systemCapture.device;
            this.hardwareVersion = device.mHardwareVersion;
        }

        TelephonyCapture telephony = systemCapture.telephony;
        if (telephony != null) {
            telephony = systemCapture.telephony;
            this.userMnc = telephony.mUserMnc;
            telephony = systemCapture.telephony;
            this.userMcc = telephony.mUserMcc;
            telephony = systemCapture.telephony;
            this.cellMnc = telephony.mCellMnc;
            telephony = systemCapture.telephony;
            this.cellMcc = telephony.mCellMcc;
            telephony = systemCapture.telephony;
            this.cellId = telephony.mCellId;
            telephony = systemCapture.telephony;
            this.lac = telephony.mLac;
        }

        // Wi-Fi identifiers are copied whenever a Wi-Fi part exists, whatever network type the
        // capture reports.
        WifiCapture wifi = systemCapture.wifi;
        if (wifi != null) {
            wifi = systemCapture.wifi;
            this.bssid = wifi.mBssid;
            wifi = systemCapture.wifi;
            this.ssid = wifi.mSsid;
        }

    }
}
