/*
 * Holds one Wi-Fi observation: the SSID, a display signal level and an optional hotspot flag. All
 * three are set by the constructor. After that, only updateRSSISignal can change the level.
 */
package com.orange.evdalor.common.model.connectivity;

import android.net.wifi.WifiManager;

import app.text.quotes.QuoteUtils;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MRWifiInfo implements Serializable {

    public String mSSID = null;
    /**
     * -1 means no signal level is known yet.
     */
    public int mWifiDisplayLevel = -1;

    //hotspot can be null
    public Boolean mHotspot = null;

    public MRWifiInfo(String pSSID, int pWifiDisplayLevel, Boolean pHotspot) {
        mSSID = pSSID;
        mWifiDisplayLevel = pWifiDisplayLevel;
        mHotspot = pHotspot;
    }

    public String getSSID() {
        return mSSID;
    }

    /**
     * Returns the SSID passed through QuoteUtils.unquote for display. getSSID keeps the stored
     * form.
     */
    public String getSSIDToDisplay() {
        return QuoteUtils.unquote(mSSID);
    }

    public int getWifiDisplayLevel() {
        return mWifiDisplayLevel;
    }

    public Boolean isHotspot() {
        return mHotspot;
    }

    @Override
    public String toString() {
        return "MRWifiInfo{" +
                "mSSID='" + mSSID + '\'' +
                ", mWifiDisplayLevel=" + mWifiDisplayLevel +
                ", mHotspot=" + mHotspot +
                '}';
    }

    /**
     * An RSSI of -1 is skipped, so the previous level is kept. Other values map to 0–3 on a 4-step
     * scale. For example, -50 dBm gives 3, and -100 dBm or lower gives 0.
     */
    public void updateRSSISignal(int pRSSI) {
        if (pRSSI != -1) {
            mWifiDisplayLevel = WifiManager.calculateSignalLevel(pRSSI, 4);
        }
    }
}
