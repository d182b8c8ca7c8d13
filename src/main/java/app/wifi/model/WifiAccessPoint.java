/*
 * Describes one Wi-Fi network, built either from a scan result, which fills signal, security and
 * WPS data and marks it in range, or from a saved configuration, which fills network id, priority
 * and status through updateFromConfiguration. That method also checks the SSID against the current
 * Wi-Fi info from NetworkStateMonitor to set connected and to copy ConnectivityChecker's state,
 * and reads creator and update details by reflection. Equality and hashing use only the SSID, so a
 * scan entry and a configuration entry with the same name are equal.
 */
package app.wifi.model;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.monreseau.connectivity.SecurityType;

import java.lang.reflect.Field;

import app.diag.ota.DeviceUtils;
import app.text.quotes.QuoteUtils;
import app.connectivity.ConnectivityChecker;
import app.connectivity.NetworkStateMonitor;
import wifi.config.BoxResources;

public class WifiAccessPoint {
    public String ssid = null;
    public String bssid = null;
    public String capabilities = null;
    public SecurityType securityType;

    public boolean hotspot = false;
    public boolean operatorHotspot = false;
    public boolean wps = false;
    /**
     * Raw signal strength from the scan; stays -1 for entries built from a configuration.
     */
    public int level = -1;
    public int wifiDisplayLevel = -1;
    public boolean inRange = false;

    /**
     * Configuration values; they stay -1 until updateFromConfiguration runs.
     */
    public int networkId = -1;
    public int priority = -1;
    public int status = -1;
    public ConnectivityCheckerEvent.State connectivityState = ConnectivityCheckerEvent.State.UNKNOWN;
    public boolean connected = false;
    public boolean registered = false;
    public int creatorUid = -1;
    public int lastUpdateUid = -1;
    public String lastUpdateName = "";
    public String wifiSecurityKey = null;

    public WifiAccessPoint(ScanResult scanResult) {
        // Stored unquoted, the same way as in the configuration constructor, so equals compares
        // like with like.
        this.ssid = QuoteUtils.unquote(scanResult.SSID);
        this.bssid = scanResult.BSSID;
        this.capabilities = scanResult.capabilities;
        this.securityType = DeviceUtils.getSecurityType(capabilities);
        this.wps = BoxResources.isWpsCapable(scanResult.capabilities);
        // Compares the raw scan SSID with a fixed name, ignoring case, and only for open security,
        // so that name on a secured network is not an operator hotspot.
        this.operatorHotspot = DeviceUtils.isOpenSecurity(scanResult.capabilities) && "orange".equalsIgnoreCase(scanResult.SSID);
        this.hotspot = DeviceUtils.isOpenSecurity(scanResult.capabilities);
        this.level = scanResult.level;
        // Maps the signal into 4 display buckets, 0 to 3.
        this.wifiDisplayLevel = WifiManager.calculateSignalLevel(scanResult.level, 4);
        this.inRange = true;
    }

    /**
     * No scan data here, so capabilities, security type and level stay unset and inRange stays
     * false.
     */
    public WifiAccessPoint(WifiConfiguration wifiConfiguration) {
        this.ssid = QuoteUtils.unquote(wifiConfiguration.SSID);
        this.bssid = wifiConfiguration.BSSID;
        updateFromConfiguration(wifiConfiguration);
    }

    /**
     * True only for WPS-capable scans on SDK versions up to O_MR1.
     */
    public boolean isWpsLegacyAvailable() {
        return (this.wps && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1));
    }

    public void updateFromConfiguration(WifiConfiguration wifiConfiguration) {
        this.networkId = wifiConfiguration.networkId;
        this.priority = wifiConfiguration.priority;
        this.status = wifiConfiguration.status;
        this.registered = true;

        // Compute the current connectivity state if this network is connected
        String ssid = this.ssid;
        MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;
        // The state is taken from ConnectivityChecker only when this SSID is non-empty and equals
        // the current Wi-Fi SSID ignoring quotes; otherwise it is UNKNOWN.
        this.connectivityState = networkInfo != null && networkInfo.getMRWifiInfo() != null && !TextUtils.isEmpty(ssid)
                && QuoteUtils.equalsIgnoreQuotes(ssid, networkInfo.getMRWifiInfo().getSSID())
                ? ConnectivityChecker.getInstance().wifiState : ConnectivityCheckerEvent.State.UNKNOWN;

        String ssid2 = this.ssid;
        MRNetworkInfo networkInfo2 = NetworkStateMonitor.getInstance().networkInfo;
        // Same SSID test, repeated with a fresh read of the network info.
        this.connected = networkInfo2 != null && networkInfo2.getMRWifiInfo() != null && !TextUtils.isEmpty(ssid2)
                && QuoteUtils.equalsIgnoreQuotes(ssid2, networkInfo2.getMRWifiInfo().getSSID());

        // Each field is read by reflection from the configuration's runtime class; when a field is
        // absent or not accessible, the exception is swallowed and the default (-1, -1 or an empty
        // string) stays.
        try {
            Field f = wifiConfiguration.getClass().getDeclaredField("creatorUid");
            this.creatorUid = f.getInt(wifiConfiguration);
        } catch (NoSuchFieldException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        }
        try {
            Field f = wifiConfiguration.getClass().getDeclaredField("lastUpdateUid");
            this.lastUpdateUid = f.getInt(wifiConfiguration);
        } catch (NoSuchFieldException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        }
        try {
            Field f = wifiConfiguration.getClass().getDeclaredField("lastUpdateName");
            // Can store null if the field holds null.
            this.lastUpdateName = (String) f.get(wifiConfiguration);
        } catch (NoSuchFieldException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        }

    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof WifiAccessPoint)) {
            return false;
        }
        WifiAccessPoint ap = (WifiAccessPoint) o;
        // Only the SSID decides equality, compared case-sensitively; BSSID, level and all other
        // fields are ignored.
        return this.ssid.equals(ap.ssid);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the SSID alone, with 0 for a null SSID.
        return this.ssid != null ? this.ssid.hashCode() : 0;
    }

    //
    // To String
    //
    @Override
    public String toString() {
        // Labels keep m-prefixed names that differ from some field names, connected is not
        // printed, and the text ends with two newlines.
        return new StringBuilder()
                .append("WifiAccessPoint{mSSID='")
                .append(this.ssid).append('\'').append(", mBSSID='")
                .append(this.bssid).append('\'').append(", mCapabilities='")
                .append(this.capabilities).append('\'').append(", mSecurityType=")
                .append(this.securityType)
                .append(", mHotspot=")
                .append(this.hotspot)
                .append(", mHotspotOrange=")
                .append(this.operatorHotspot)
                .append(", mWPS=")
                .append(this.wps)
                .append(", mLevel=")
                .append(this.level)
                .append(", mWifiDisplayLevel=")
                .append(this.wifiDisplayLevel)
                .append(", mInRange=")
                .append(this.inRange)
                .append(", mNetworkId=")
                .append(this.networkId)
                .append(", mPriority=")
                .append(this.priority)
                .append(", mStatus=")
                .append(this.status)
                .append(", mConnectivityState=")
                .append(this.connectivityState)
                .append(", mRegistered=")
                .append(this.registered)
                .append(", mCreatorUID=")
                .append(this.creatorUid)
                .append(", mUpdateUID=")
                .append(this.lastUpdateUid)
                .append(", mUpdateName='")
                .append(this.lastUpdateName).append('\'').append(", mWifiSecurityKey='")
                .append(this.wifiSecurityKey).append('\'').append('}').append("\n\n").toString();
    }


}
